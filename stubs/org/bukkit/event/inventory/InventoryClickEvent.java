// Stand-in for the Paper 1.20.4 API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable{
    private final InventoryView view;private final int raw;private final boolean shift;
    public InventoryClickEvent(InventoryView v,int rawSlot,boolean shiftClick){view=v;raw=rawSlot;shift=shiftClick;}
    public InventoryView getView(){return view;} public int getRawSlot(){return raw;} public boolean isShiftClick(){return shift;}
    /**
     * Paper gives null for clicks outside the window; this stub has no such check.
     */
    public HumanEntity getWhoClicked(){return view.getPlayer();} public ItemStack getCurrentItem(){return view.getItem(raw);}
}
