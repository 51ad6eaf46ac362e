// Stand-in for the Paper 1.20.4 API.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority{LOWEST,LOW,NORMAL,HIGH,HIGHEST,MONITOR}
