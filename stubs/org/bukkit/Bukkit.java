package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

/**
 * Stand-in for the Bukkit API's static gateway: commands and the console go to the running stand-in server.
 */
public final class Bukkit {
    static Server server;

    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    public static BanList getBanList(BanList.Type type) {
        return new BanList(type);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.console;
    }

    public static void banIP(String address) {
        getBanList(BanList.Type.IP).addBan(address, null, null, null);
    }
}
