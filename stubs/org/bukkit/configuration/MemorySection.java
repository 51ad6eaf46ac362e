// Stand-in for the Paper 1.20.4 API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Values by dotted path, in the order their keys were set. */
public class MemorySection implements ConfigurationSection{
    private final Map<String,Object> map=new LinkedHashMap<>();private final String name;
    protected MemorySection(String n){name=n;}
    public Map<String,Object> getValues(boolean deep){Map<String,Object> r=new LinkedHashMap<>();for(String k:getKeys(deep))r.put(k,get(k));return r;}
    private Object get(String path){int i=path.indexOf('.');if(i<0)return map.get(path);return map.get(path.substring(0,i)) instanceof MemorySection s?s.get(path.substring(i+1)):null;}
    public void set(String path,Object v){int i=path.indexOf('.');if(i<0){if(v==null)map.remove(path);else map.put(path,v);return;}String k=path.substring(0,i);if(!(map.get(k) instanceof MemorySection))map.put(k,new MemorySection(k));((MemorySection)map.get(k)).set(path.substring(i+1),v);}
    public ConfigurationSection createSection(String path){MemorySection s=new MemorySection(path.substring(path.lastIndexOf('.')+1));set(path,s);return s;}
    public Set<String> getKeys(boolean deep){Set<String> r=new LinkedHashSet<>();for(var e:map.entrySet()){r.add(e.getKey());if(deep&&e.getValue() instanceof MemorySection s)for(String k:s.getKeys(true))r.add(e.getKey()+"."+k);}return r;}
    public String getName(){return name;}
    public ConfigurationSection getConfigurationSection(String path){return get(path) instanceof MemorySection s?s:null;} public boolean isConfigurationSection(String path){return getConfigurationSection(path)!=null;}
    public boolean isString(String path){return get(path) instanceof String;} public String getString(String path){return getString(path,null);} public String getString(String path,String def){Object v=get(path);return v==null?def:v.toString();}
    public double getDouble(String path){return getDouble(path,0);} public double getDouble(String path,double def){return get(path) instanceof Number n?n.doubleValue():def;}
    public int getInt(String path,int def){return get(path) instanceof Number n?n.intValue():def;}
    /** A stack that was saved reads back from its type and amount; null when there is none or the type is unknown. */
    public ItemStack getItemStack(String path){Object v=get(path);if(v instanceof ItemStack i)return i;if(!(v instanceof MemorySection s))return null;Material m=Material.matchMaterial(s.getString("type",""));return m==null?null:new ItemStack(m,s.getInt("amount",1));}
    public List<Map<?,?>> getMapList(String path){List<Map<?,?>> r=new ArrayList<>();if(get(path) instanceof List<?> l)for(Object o:l)if(o instanceof Map<?,?> m)r.add(m);return r;}
}
