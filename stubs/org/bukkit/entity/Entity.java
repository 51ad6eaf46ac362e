// Stand-in for the Paper 1.20.4 API.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;

public interface Entity{UUID getUniqueId();Location getLocation();World getWorld();boolean teleport(Location l);boolean teleport(Entity e);}
