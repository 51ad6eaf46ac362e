// Stand-in for the Paper 1.20.4 API.
package org.bukkit.command;

public interface CommandExecutor{boolean onCommand(CommandSender s,Command c,String label,String[] a);}
