// Stand-in for the Paper 1.20.4 API.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer{UUID getUniqueId();String getName();boolean isOnline();boolean hasPlayedBefore();}
