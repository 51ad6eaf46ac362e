// Stand-in for the Paper 1.20.4 API.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity,OfflinePlayer,CommandSender{}
