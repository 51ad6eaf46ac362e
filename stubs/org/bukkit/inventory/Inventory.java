// Stand-in for the Paper 1.20.4 API.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory{int getSize();void setItem(int i,ItemStack s);ItemStack getItem(int i);HashMap<Integer,ItemStack> addItem(ItemStack... s);void removeItem(ItemStack s);}
