// Stand-in for the Paper 1.20.4 API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event implements Cancellable{
    private final Entity damager,entity;
    /**
     * Unlike Paper, there is no damage amount or cause.
     */
    public EntityDamageByEntityEvent(Entity d,Entity e){damager=d;entity=e;}
    public Entity getDamager(){return damager;} public Entity getEntity(){return entity;}
}
