/*
 * Unlike Bukkit, setGameMode and kickPlayer only print, leaving the mode unchanged and the player
 * online.
 */
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for an online player: a name, an OP flag and permission nodes; prints what the server
 * does to it.
 */
public class Player implements CommandSender {
    private final String name;
    private boolean op;
    public final Set<String> permissions;

    public Player(String name, boolean op, Set<String> permissions) {
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
        System.out.println(name + " is OP: " + value);
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public void kickPlayer(String message) {
        System.out.println(name + " kicked: " + message);
    }

    public void setGameMode(GameMode mode) {
        System.out.println(name + " game mode: " + mode);
    }

    public InetSocketAddress getAddress() {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
    }
}
