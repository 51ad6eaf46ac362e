// Stand-in for the Paper 1.20.4 API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin{
    private Server server;private File folder;private Logger logger;private FileConfiguration config;private final Map<String,PluginCommand> commands=new HashMap<>();
    /** The server calls this before onEnable, with the data folder and what plugin.yml says. */
    public final void init(Server s,File dataFolder,Map<?,?> description,Logger log){server=s;folder=dataFolder;logger=log;if(description.get("commands") instanceof Map<?,?> m)for(Object k:m.keySet())commands.put(String.valueOf(k),new PluginCommand());}
    public void onEnable(){} public void onDisable(){}
    public Server getServer(){return server;} public File getDataFolder(){return folder;} public Logger getLogger(){return logger;}
    public PluginCommand getCommand(String name){return commands.get(name);}
    /** Copies config.yml from the plug-in's resources into the data folder unless it is there already. */
    public void saveDefaultConfig(){File f=new File(folder,"config.yml");if(!f.exists())try(InputStream in=getClass().getResourceAsStream("/config.yml")){folder.mkdirs();Files.copy(in,f.toPath());}catch(IOException e){logger.severe("Could not save config.yml: "+e);}}
    /**
     * Unlike Bukkit, no defaults from the bundled config.yml are attached, so missing keys stay
     * absent.
     */
    public FileConfiguration getConfig(){if(config==null)config=YamlConfiguration.loadConfiguration(new File(folder,"config.yml"));return config;}
}
