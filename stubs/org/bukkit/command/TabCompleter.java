// Stand-in for the Paper 1.20.4 API.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter{List<String> onTabComplete(CommandSender s,Command c,String label,String[] a);}
