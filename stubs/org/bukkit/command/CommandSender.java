// Stand-in for the Paper 1.20.4 API.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender{void sendMessage(Component m);boolean hasPermission(String p);String getName();}
