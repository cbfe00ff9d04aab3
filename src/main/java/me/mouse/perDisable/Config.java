/*
 * Holds the plugin's settings in static fields, fills them from config.yml in the plugin data
 * folder through reloadConfig, and answers the listener's lookups against them. reloadConfig must
 * run before any getter or matcher is used, because until then the lists are null and the flags
 * false. Each reload replaces every field at once. The name lookups compare player names against
 * lists without regard to case. The command lookups compare the typed command text against prefix
 * patterns, which may carry a colon-separated namespace part.
 */
package me.mouse.perDisable;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {
    private static boolean checkOP;
    /**
     * Action names, such as ban, kick or deop, that run when the OP check fires;
     * PluginListener.handle interprets them.
     */
    private static List<String> opHandle;

    private static boolean checkPermissions;
    private static List<String> permissionsHandle;
    private static List<String> permissionsList;

    private static boolean checkGamemode;
    private static List<String> gamemodeHandle;
    private static List<String> gamemodeWhiteList;

    private static boolean checkCommand;
    private static List<String> commandHandle;
    private static List<String> commandList;
    private static List<String> commandIgnoreList;
    private static List<String> commandWhiteList;

    /**
     * Player names exempt from every check in PluginListener.
     */
    private static List<String> whiteList;
    private static boolean checkSpam;
    /**
     * How many messages or commands a player may send in one spam window; the next one within the
     * window is blocked.
     */
    private static int spamValue;
    /**
     * Length of the spam window in milliseconds, converted from seconds on load.
     */
    private static long spamTime;
    private static List<String> spamHandle;
    private static String spamMessage;

    /**
     * Keys missing from the file fall back to the defaults given here: the OP, permission, command
     * and spam checks are on, the gamemode check is off, and the spam value and time are both 1.
     * getStringList returns an empty list for a missing key. When the file is absent, only its
     * parent folder is created here.
     */
    public static void reloadConfig(File dataFolder) {
        File configFile = new File(dataFolder, "config.yml");
        if (!configFile.exists()) {
            if (!configFile.getParentFile().exists()) {
                configFile.getParentFile().mkdirs();
            }
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        checkOP = config.getBoolean("op.checkOP", true);
        opHandle = config.getStringList("op.handle");

        checkPermissions = config.getBoolean("permissions.checkPermissions", true);
        permissionsList = config.getStringList("permissions.list");
        permissionsHandle = config.getStringList("permissions.handle");

        checkGamemode = config.getBoolean("gamemode.checkGamemode", false);
        gamemodeHandle = config.getStringList("gamemode.handle");
        gamemodeWhiteList = config.getStringList("gamemode.whiteList");

        checkCommand = config.getBoolean("command.checkCommand", true);
        commandList = config.getStringList("command.list");
        commandIgnoreList = config.getStringList("command.ignorelist");
        commandHandle = config.getStringList("command.handle");
        commandWhiteList = config.getStringList("command.whiteList");

        whiteList = config.getStringList("whiteList");

        checkSpam = config.getBoolean("spam.checkSpam", true);
        spamValue = config.getInt("spam.value",1);
        // The file gives seconds, and they become milliseconds here; for example, time: 3 gives
        // 3000, which the listener adds to the current clock time.
        spamTime = config.getLong("spam.time",1) * 1000;
        spamHandle = config.getStringList("spam.handle");
        // Ampersand colour codes become section-sign codes so the notice shows in colour in chat,
        // e.g. &c becomes §c.
        spamMessage = config.getString("spam.message","&c你疑似刷屏了").replaceAll("&","§");
    }

    /**
     * Case-insensitive exact match of a name against the global whitelist; a null or empty list
     * exempts nobody. All three event handlers in the listener call it before any other check.
     */
    public static boolean isWhiteList(String name) {
        if (whiteList == null) {
            return false;
        }
        if (whiteList.size() < 1) {
            return false;
        }
        for (String n:whiteList) {
            if (n.equalsIgnoreCase(name)) {
                if (PerDisable.getDebug()) {
                    Bukkit.getLogger().info("isWhiteList 返回 " +name);
                }
                return true;
            }
        }
        if (PerDisable.getDebug()) {
            Bukkit.getLogger().info("isWhiteList 返回 false");
        }
        return false;
    }

    public static boolean isCheckOP() {
        return checkOP;
    }

    public static boolean isCheckPermissions() {
        return checkPermissions;
    }

    public static boolean isCheckGamemode() {
        return checkGamemode;
    }

    public static boolean isCheckCommand() {
        return checkCommand;
    }

    public static boolean isCheckSpam() {
        return checkSpam;
    }

    /**
     * Exact comparison that ignores case; it does not resolve wildcards or parent nodes.
     */
    public static boolean isPermissionsList(String permission) {
        if (permissionsList == null) {
            return false;
        }
        if (permissionsList.size() < 1) {
            return false;
        }
        for (String p:permissionsList) {
            if (permission.equalsIgnoreCase(p)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCommandList(String command) {
        if (commandList == null && commandList.size() < 1) {
            return false;
        }
        // The split is on the first colon only, so any later colons stay in the remainder.
        String[] message = command.split(":",2);
        if (message.length != 1 && !message[1].isEmpty()) {
            for (String c : commandList) {
                String[] commandSplit = c.split(":", 2);
                if (commandSplit.length != 1 && !commandSplit[1].isEmpty()) {
                    if (commandSplit[0].equalsIgnoreCase("/*") || message[0].equalsIgnoreCase(commandSplit[0])) {
                        // This prefix test is case-sensitive, while the namespace comparison above
                        // ignores case.
                        if (message[1].startsWith(commandSplit[1])) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            for (String s:commandList) {
                String[] c = s.split(":", 2);
                if (c.length == 2 && c[0].equalsIgnoreCase("*")) {
                    s = c[1];
                }
                if (command.startsWith(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches exactly as isCommandList does, but against the ignore list; a hit makes the listener
     * skip the command, OP and permission checks for that message.
     */
    public static boolean isCommandIgnoreList(String command) {
        if (commandIgnoreList == null && commandIgnoreList.size() < 1) {
            return false;
        }
        String[] message = command.split(":",2);
        if (message.length != 1 && !message[1].isEmpty()) {
            for (String c : commandIgnoreList) {
                String[] commandSplit = c.split(":", 2);
                if (commandSplit.length != 1 && !commandSplit[1].isEmpty()) {
                    if (commandSplit[0].equalsIgnoreCase("/*") || message[0].equalsIgnoreCase(commandSplit[0])) {
                        if (message[1].startsWith(commandSplit[1])) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            for (String s:commandIgnoreList) {
                String[] c = s.split(":", 2);
                if (c.length == 2 && c[0].equalsIgnoreCase("*")) {
                    s = c[1];
                }
                if (command.startsWith(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive name match against the list that exempts players from the command check
     * only; the debug lines reuse the isWhiteList text.
     */
    public static boolean isCommandWhiteList(String name) {
        if (commandWhiteList == null) {
            return false;
        }
        if (commandWhiteList.size() < 1) {
            return false;
        }
        for (String s:commandWhiteList) {
            if (s.equalsIgnoreCase(name)) {
                if (PerDisable.getDebug()) {
                    Bukkit.getLogger().info("isWhiteList 返回 " +name);
                }
                return true;
            }
        }
        if (PerDisable.getDebug()) {
            Bukkit.getLogger().info("isWhiteList 返回 false");
        }
        return false;
    }

    public static List<String> getPermissionsHandle() {
        return permissionsHandle;
    }

    public static List<String> getOPHandle() {
        return opHandle;
    }

    public static List<String> getGamemodeHandle() {
        return gamemodeHandle;
    }

    /**
     * Case-insensitive name match against the list of players allowed to switch to creative.
     */
    public static boolean isGamemodeWhiteList(String name) {
        if (gamemodeWhiteList == null) {
            return false;
        }
        if (gamemodeWhiteList.size() < 1) {
            return false;
        }
        for (String s:gamemodeWhiteList) {
            if (s.equalsIgnoreCase(name)) {
                if (PerDisable.getDebug()) {
                    Bukkit.getLogger().info("isWhiteList 返回 " +name);
                }
                return true;
            }
        }
        if (PerDisable.getDebug()) {
            Bukkit.getLogger().info("isWhiteList 返回 false");
        }
        return false;
    }

    public static List<String> getCommandHandle() {
        return commandHandle;
    }

    public static List<String> getSpamHandle() {
        return spamHandle;
    }

    public static int getSpamValue() {
        return spamValue;
    }

    public static long getSpamTime() {
        return spamTime;
    }

    public static String getSpamMessage() {
        return spamMessage;
    }

    /**
     * Comparison ignores case, so "MUTE" in the file counts as "mute". handles must be non-null,
     * which holds for the lists filled by reloadConfig.
     */
    public static boolean getHandleHave(List<String> handles,String handle){
        //把读取到的handles进行遍历，如果有handle则返回 true 没有则返回 false
        for (String s:handles) {
            if (s.equalsIgnoreCase(handle)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getPermissionsList() {
        return permissionsList;
    }
}
