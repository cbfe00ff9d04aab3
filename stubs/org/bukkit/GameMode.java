package org.bukkit;

/**
 * Stand-in for the Bukkit API's game modes: the two the plugin names.
 */
public enum GameMode {
    /**
     * Bukkit also has ADVENTURE and SPECTATOR.
     */
    CREATIVE, SURVIVAL
}
