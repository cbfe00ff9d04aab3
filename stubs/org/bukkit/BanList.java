package org.bukkit;

import java.util.Date;

/**
 * Stand-in for a server's ban list: prints each entry it is given.
 */
public class BanList {
    public enum Type { NAME, IP }

    private final Type type;

    BanList(Type type) {
        this.type = type;
    }

    /**
     * Prints only; Bukkit's list keeps the ban.
     */
    public void addBan(String target, String reason, Date expires, String source) {
        System.out.println(type + " ban list: " + target + " (" + reason + ", " + source + ")");
    }
}
