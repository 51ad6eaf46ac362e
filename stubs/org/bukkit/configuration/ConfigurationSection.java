// Stand-in for the Paper 1.20.4 API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.inventory.ItemStack;

public interface ConfigurationSection{
    Set<String> getKeys(boolean deep);String getName();ConfigurationSection getConfigurationSection(String path);boolean isConfigurationSection(String path);ConfigurationSection createSection(String path);
    void set(String path,Object v);boolean isString(String path);String getString(String path);String getString(String path,String def);
    double getDouble(String path);double getDouble(String path,double def);int getInt(String path,int def);ItemStack getItemStack(String path);List<Map<?,?>> getMapList(String path);
}
