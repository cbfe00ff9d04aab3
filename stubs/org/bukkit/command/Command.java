package org.bukkit.command;

/**
 * Stand-in for the Bukkit API's command, handed to onCommand; the plugin reads only the label.
 */
public class Command {
}
