// Stand-in for the Paper 1.20.4 API.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerInteractEvent extends Event implements Cancellable{
    private final Player player;private final Block clicked;
    /**
     * Unlike Paper's constructor, this one takes no action or item.
     */
    public PlayerInteractEvent(Player p,Block b){player=p;clicked=b;}
    public Player getPlayer(){return player;} public Block getClickedBlock(){return clicked;}
}
