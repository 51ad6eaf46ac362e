// Stand-in for the Paper 1.20.4 API.
package org.bukkit.event;

/** Base of the events fired here; each of them can be cancelled. */
public abstract class Event{private boolean cancelled;public boolean isCancelled(){return cancelled;} public void setCancelled(boolean c){cancelled=c;}}
