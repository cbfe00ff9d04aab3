package org.bukkit.command;

/**
 * Stand-in for the server console as a command sender: prints what it is sent.
 */
public class ConsoleCommandSender implements CommandSender {
    public String getName() {
        return "CONSOLE";
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }
}
