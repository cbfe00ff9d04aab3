package org.bukkit.event;

/**
 * Stand-in for the Bukkit API's listener mark.
 */
public interface Listener {
}
