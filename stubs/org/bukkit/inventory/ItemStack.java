// Stand-in for the Paper 1.20.4 API.
package org.bukkit.inventory;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Unlike Paper, equals is not overridden here, and air still gets item meta.
 */
public class ItemStack{
    private final Material type;private int amount;private Meta meta=new Meta();
    public ItemStack(Material t){this(t,1);} public ItemStack(Material t,int n){type=t;amount=n;}
    public Material getType(){return type;} public int getAmount(){return amount;} public void setAmount(int n){amount=n;}
    /** A copy: changes reach the stack only through setItemMeta. */
    public ItemMeta getItemMeta(){return meta.copy();} public boolean setItemMeta(ItemMeta m){meta=((Meta)m).copy();return true;}
    @Override public ItemStack clone(){ItemStack s=new ItemStack(type,amount);s.meta=meta.copy();return s;}
    private static final class Meta implements ItemMeta{
        Component name;List<Component> lore;
        Meta copy(){Meta m=new Meta();m.name=name;m.lore=lore;return m;}
        public Component displayName(){return name;} public void displayName(Component c){name=c;}
        public List<Component> lore(){return lore;} public void lore(List<? extends Component> l){lore=l==null?null:List.copyOf(l);}
    }
}
