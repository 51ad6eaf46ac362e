// Stand-in for the Paper 1.20.4 API.
package org.bukkit;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Hands each call on to the running server. */
public final class Bukkit{
    /**
     * Paper refuses a second setServer; this stub replaces the server on each call.
     */
    private static Server server;private Bukkit(){}
    public static void setServer(Server s){server=s;}
    public static World getWorld(String n){return server.getWorld(n);}
    public static Player getPlayerExact(String n){return server.getPlayerExact(n);} public static Player getPlayer(UUID u){return server.getPlayer(u);}
    public static OfflinePlayer getOfflinePlayer(String n){return server.getOfflinePlayer(n);} public static OfflinePlayer getOfflinePlayer(UUID u){return server.getOfflinePlayer(u);}
    public static Inventory createInventory(InventoryHolder h,int size,Component title){return server.createInventory(h,size,title);}
}
