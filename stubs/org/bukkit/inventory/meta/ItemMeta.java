// Stand-in for the Paper 1.20.4 API.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;

public interface ItemMeta{Component displayName();void displayName(Component c);List<Component> lore();void lore(List<? extends Component> l);}
