// Stand-in for the Paper 1.20.4 API.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World{String getName();void dropItemNaturally(Location l,ItemStack s);}
