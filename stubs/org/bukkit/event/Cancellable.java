// Stand-in for the Paper 1.20.4 API.
package org.bukkit.event;

public interface Cancellable{boolean isCancelled();void setCancelled(boolean c);}
