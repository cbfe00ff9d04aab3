package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's permission service, which the stand-in server registers: it takes the node
 * from the stand-in player.
 */
public class Permission {
    public boolean playerRemove(Player player, String permission) {
        System.out.println(player.getName() + " loses permission " + permission);
        return player.permissions.remove(permission);
    }
}
