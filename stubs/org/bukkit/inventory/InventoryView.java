// Stand-in for the Paper 1.20.4 API.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;

/** Raw slots below the top inventory's size are its slots; the ones above are the bottom inventory's, in order. */
public abstract class InventoryView{
    public abstract Component title();public abstract Inventory getTopInventory();public abstract Inventory getBottomInventory();public abstract HumanEntity getPlayer();
    /**
     * Unlike Bukkit, bottom raw slots are not remapped for the hotbar.
     */
    public ItemStack getItem(int raw){int n=getTopInventory().getSize();return raw<n?getTopInventory().getItem(raw):getBottomInventory().getItem(raw-n);}
}
