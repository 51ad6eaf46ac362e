// Stand-in for the Paper 1.20.4 API.
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemorySection;

/**
 * No load or save here, unlike Bukkit.
 */
public abstract class FileConfiguration extends MemorySection{protected FileConfiguration(){super("");}}
