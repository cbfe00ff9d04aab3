/*
 * Plugin entry point. On enable it looks up the Vault permission service, writes the default
 * config and loads it into Config, then registers PluginListener and logs which checks are on.
 * Config is loaded before the listener is registered, so handlers find the settings already in
 * place. It also serves the pd console command for help, reload and debug toggling. It holds the
 * static debug flag and instance that the other classes use for logging.
 */
package me.mouse.perDisable;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class PerDisable extends JavaPlugin {
    /**
     * Vault permission provider, or null when Vault or a provider is absent; the listener uses it
     * to remove a permission from a player.
     */
    public static Permission permission = null;
    /**
     * Mirrors whether a provider was found; the listener checks it before calling permission.
     */
    public static boolean isper = false;
    public static final String VERSION = "2.1.1";
    /**
     * Set in onEnable; debug(String) logs through it, so that method needs the plugin to be
     * enabled first.
     */
    private static PerDisable INSTANCE;


    private static boolean debug = false;


    //初始化权限接口
    private boolean setupPermissions() {
        try {
            RegisteredServiceProvider<Permission> rsp = getServer().
                    getServicesManager().
                    getRegistration(Permission.class);
            if (rsp != null) {
                permission = rsp.getProvider();
            }
            return permission != null;
        } catch (NoClassDefFoundError e) {
            permission = null;
            return false;
        }
    }

    @Override
    public void onEnable() {
        // Plugin startup logic
        this.getLogger().info("PermissionsDisable 启动中...");
        INSTANCE = this;

        //Vault 检测
        setupPermissions();
        if (permission != null) {
            isper = true;
            this.getLogger().info("已找到Vault");
        } else {
            isper = false;
            this.getLogger().info("没有找到Vault");
        }

        //加载配置文件
        this.saveDefaultConfig();
        // saveDefaultConfig, just before this call, writes config.yml only if it is absent, so
        // this reads either the user's file or the bundled default.
        Config.reloadConfig(this.getDataFolder());

        //加载监听器
        this.getServer().getPluginManager().registerEvents(new PluginListener(), this);

        //输出已开启的监测项
        if (Config.isCheckOP()) {
            this.getLogger().info("OP监测已开启");
        }
        if (Config.isCheckCommand()) {
            this.getLogger().info("命令监测已开启");
        }
        if (Config.isCheckPermissions()) {
            this.getLogger().info("权限监测已开启");
        }
        if (Config.isCheckGamemode()) {
            this.getLogger().info("创造监测已开启");
        }
        if (Config.isCheckSpam()) {
            this.getLogger().info("刷屏监测已开启");
        }
        this.getLogger().info("PermissionsDisable " + VERSION + "成功加载！");
    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        this.getLogger().info("PermissionsDisable " + VERSION +" 已经停止加载！");
    }

    //处理指令
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only console senders get a reply. For players the command is accepted silently, and
        // returning true keeps Bukkit from printing the usage text.
        if (label.equalsIgnoreCase("pd")) {
            if (sender instanceof ConsoleCommandSender) {
                if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
                    sender.sendMessage("PermissionsDisable指令帮助");
                    sender.sendMessage("/pd debug - 切换调试模式");
                    sender.sendMessage("/pd reload - 重载插件");
                    return true;
                }
                if (args[0].equalsIgnoreCase("reload")) {
                    // Both the plugin's own FileConfiguration and the static copy in Config are
                    // reloaded; the listener reads only Config.
                    this.reloadConfig();
                    Config.reloadConfig(this.getDataFolder());
                    sender.sendMessage("[PermissionsDisable]重载成功!!!");
                    return true;
                }
                if (args[0].equalsIgnoreCase("debug")) {
                    // Each call flips the flag, which getDebug and debug read on every event.
                    if (debug) {
                        debug = false;
                        sender.sendMessage("[PermissionsDisable]debug模式关闭");
                        return true;
                    }
                    debug = true;
                    sender.sendMessage("[PermissionsDisable]debug模式开启");
                    return true;
                }
                sender.sendMessage("[PermissionsDisable]未知的指令,请输入/pd help获取指令帮助");
                return true;
            }
        }
        return true;
    }
    public static boolean getDebug() {
        return debug;
    }

    /**
     * Logs only while debug mode is on, through the plugin's logger.
     */
    public static void debug(String message) {
        if (debug) {
            INSTANCE.getLogger().info(message);
        }
    }
}
