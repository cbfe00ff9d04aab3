/*
 * Cancellable here, unlike Bukkit's PlayerEvent itself.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API's cancellable player event.
 */
public class PlayerEvent {
    private final Player player;
    private boolean cancelled;

    PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
