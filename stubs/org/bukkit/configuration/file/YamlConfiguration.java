// Stand-in for the Paper 1.20.4 API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** YAML text is read and written by SnakeYAML; its maps become sections and an ItemStack is written as its type and amount. */
public class YamlConfiguration extends FileConfiguration{
    /** Empty when the file is missing or cannot be read. */
    public static YamlConfiguration loadConfiguration(File f){YamlConfiguration c=new YamlConfiguration();if(f.isFile())try(Reader r=Files.newBufferedReader(f.toPath())){if(new Yaml().load(r) instanceof Map<?,?> m)fill(c,m);}catch(IOException|RuntimeException e){System.err.println("Cannot load "+f+": "+e);}return c;}
    private static void fill(ConfigurationSection s,Map<?,?> m){for(var e:m.entrySet()){String k=String.valueOf(e.getKey());if(e.getValue() instanceof Map<?,?> v)fill(s.createSection(k),v);else s.set(k,e.getValue());}}
    public void save(File f) throws IOException{f.getAbsoluteFile().getParentFile().mkdirs();DumperOptions o=new DumperOptions();o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);Files.writeString(f.toPath(),new Yaml(o).dump(plain(this)));}
    /**
     * Display name and lore are lost on save, unlike Bukkit, which serializes the whole item.
     */
    private static Map<String,Object> plain(MemorySection s){Map<String,Object> m=new LinkedHashMap<>();s.getValues(false).forEach((k,v)->m.put(k,v instanceof MemorySection x?plain(x):v instanceof ItemStack i?Map.of("type",i.getType().name(),"amount",i.getAmount()):v));return m;}
}
