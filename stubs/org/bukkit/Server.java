/*
 * Sets itself as the server behind the static Bukkit gateway and swaps every root log handler for
 * one that prints level and message to standard output, so log records land in the same stream as
 * the printed effects.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.PluginClassLoader;

/**
 * Stand-in for a Minecraft server, which is not to be had here, and the start: it loads the plugin
 * from its plugin.yml into plugins/NAME/ under the given folder, registers a stand-in Vault
 * permission provider, and drives the plugin with one action a line:
 * join NAME [op] [NODE...] | chat NAME TEXT... | command NAME /CMD ARGS... | gamemode NAME MODE | console LINE...
 */
public class Server {
    final ConsoleCommandSender console = new ConsoleCommandSender();
    private final ServicesManager servicesManager = new ServicesManager();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final PluginClassLoader loader;

    public Server(File folder, boolean vault) throws Exception {
        Bukkit.server = this;
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println(record.getLevel() + ": " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        if (vault) {
            servicesManager.register(Permission.class, new Permission());
        }
        loader = new PluginClassLoader(this, new File(folder, "plugins"));
        loader.plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), true);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = input.readLine()) != null; ) {
            try {
                server.perform(line);
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        server.stop();
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Unlike Bukkit's server, whose dispatchCommand reports false for an unknown command, any
     * command outside plugin.yml is only printed as run and gives true.
     */
    boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        if (loader.commands.contains(words[0].toLowerCase())) {
            return loader.plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        System.out.println(sender.getName() + " runs: " + commandLine);
        return true;
    }

    public void perform(String line) throws Exception {
        String[] action = line.trim().split(" +", 2);
        if (action.length < 2) {
            System.out.println("unknown action: " + line);
        } else if (action[0].equals("console")) {
            dispatchCommand(console, action[1]);
        } else {
            String[] words = action[1].split(" +", 2);
            String name = words[0];
            String rest = words.length > 1 ? words[1] : "";
            Player player = players.get(name);
            if (action[0].equals("join")) {
                Set<String> nodes = new HashSet<String>(Arrays.asList(rest.split(" +")));
                nodes.remove("");
                players.put(name, new Player(name, nodes.remove("op"), nodes));
                System.out.println(name + " joined");
            } else if (player == null) {
                System.out.println("no player " + name);
            } else if (action[0].equals("chat")) {
                boolean cancelled = pluginManager.callEvent(new AsyncPlayerChatEvent(player)).isCancelled();
                System.out.println(cancelled ? name + "'s chat cancelled" : "<" + name + "> " + rest);
            } else if (action[0].equals("command")) {
                if (pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, rest)).isCancelled()) {
                    System.out.println(name + "'s command cancelled: " + rest);
                } else {
                    dispatchCommand(player, rest.substring(1));
                }
            } else if (action[0].equals("gamemode")) {
                GameMode mode = GameMode.valueOf(rest.toUpperCase());
                if (pluginManager.callEvent(new PlayerGameModeChangeEvent(player, mode)).isCancelled()) {
                    System.out.println(name + "'s game mode change cancelled");
                } else {
                    player.setGameMode(mode);
                }
            } else {
                System.out.println("unknown action: " + line);
            }
        }
    }

    public void stop() {
        loader.plugin.onDisable();
    }
}
