// Stand-in for the Paper 1.20.4 API.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends Entity{PlayerInventory getInventory();InventoryView openInventory(Inventory i);}
