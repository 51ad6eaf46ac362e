// Stand-in for the Paper 1.20.4 API.
package org.bukkit.command;

public final class PluginCommand extends Command{
    /**
     * An executor never set stays null; Paper defaults it to the owning plug-in.
     */
    private CommandExecutor executor;private TabCompleter completer;
    public void setExecutor(CommandExecutor e){executor=e;} public CommandExecutor getExecutor(){return executor;}
    public void setTabCompleter(TabCompleter t){completer=t;} public TabCompleter getTabCompleter(){return completer;}
}
