// Stand-in for the Paper 1.20.4 API.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager{void registerEvents(Listener l,Plugin p);void callEvent(Event e);}
