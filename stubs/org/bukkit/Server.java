// Stand-in for the Paper 1.20.4 API.
package org.bukkit;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public interface Server{
    PluginManager getPluginManager();World getWorld(String name);Player getPlayerExact(String name);Player getPlayer(UUID id);
    OfflinePlayer getOfflinePlayer(String name);OfflinePlayer getOfflinePlayer(UUID id);Inventory createInventory(InventoryHolder h,int size,Component title);
}
