/*
 * Enforces the configured checks on player events. A switch to creative is cancelled and reverted.
 * A command first goes through spam limiting and the ignore list, then through the command, OP and
 * permission checks. A chat message is spam-limited only. Every handler first exempts names on the
 * global whitelist. Violations are punished by handle, which applies the first recognised action
 * in a configured list. Spam state lives in two maps keyed by player name, one for the window end
 * time and one for the count. Both the command and chat handlers share these maps, and SpamCheck
 * is synchronized because chat events arrive off the main thread.
 */
package me.mouse.perDisable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

public class PluginListener implements Listener {

    //以时间为准,判断刷屏
    private HashMap<String,Long> Time = new HashMap<String, Long>();

    //记录玩家在当前计时周期内的发言次数
    private HashMap<String,Integer> Count = new HashMap<String, Integer>();

    /**
     * Creative模式检测
     * @param e 游戏模式切换事件
     */
    @EventHandler
    public void creativeCheck(PlayerGameModeChangeEvent e) {
        PerDisable.debug("PlayerGameModeChangeEvent 触发");
        if (!Config.isCheckGamemode()) {
            PerDisable.debug("PlayerGameModeChangeEvent 返回 false 类型CheckDisable");
            return;
        }
        //白名单检测
        if (Config.isWhiteList(e.getPlayer().getName())) {
            PerDisable.debug("CheckPlayer 玩家 " + e.getPlayer().getName() + " 有白名单而取消");
            return;
        }
        if (Config.isGamemodeWhiteList(e.getPlayer().getName())) {
            PerDisable.debug("PlayerGameModeChangeEvent 返回 false 类型WhiteList");
            return;
        }

        // Only a switch to creative is blocked. The configured actions run before the game mode is
        // forced back to survival.
        if (e.getNewGameMode() == GameMode.CREATIVE) {
            PerDisable.debug("PlayerGameModeChangeEvent 返回 true");
            Bukkit.getLogger().info("[PermissionsDisable]玩家 "+e.getPlayer().getName() + " 试图切换创造模式被阻止!");
            e.setCancelled(true);
            // No permission node is passed, so a depermission action here does nothing.
            handle(e.getPlayer(),Config.getGamemodeHandle(),null);
            e.getPlayer().setGameMode(GameMode.SURVIVAL);
        }
    }

    /**
     * 玩家发送指令事件检测
     * @param e 指令事件
     */
    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
        PerDisable.debug("PlayerCommandPreprocessEvent 触发 玩家 " +e.getPlayer().getName()+" 试图执行指令: "+e.getMessage());
        //白名单检测
        if (Config.isWhiteList(e.getPlayer().getName())) {
            PerDisable.debug("CheckPlayer 玩家 " + e.getPlayer().getName() + " 有白名单而取消");
            return;
        }
        // Spam is checked before the ignore list, so ignored commands still count toward the limit
        // and can be blocked.
        if (SpamCheck(e.getPlayer())) {
            PerDisable.debug("PlayerCommandPreprocessEvent 返回 true 类型SpamCheck");
            e.setCancelled(true);
            return;
        }
        //是否命令被忽略
        if (Config.isCommandIgnoreList(e.getMessage())) {
            PerDisable.debug("IgnoreCommand 指令被忽略而取消");
            return;
        }
        // CheckPlayer both decides and punishes, so its actions have already run when the command
        // is cancelled.
        if (CheckPlayer(e.getPlayer(),e.getMessage())){
            PerDisable.debug("PlayerCommandPreprocessEvent 返回 true 类型CheckPlayer");
            Bukkit.getLogger().info("[PermissionsDisable]玩家 "+e.getPlayer().getName() + " 试图输入非法指令"+e.getMessage()+"被阻止!");
            e.setCancelled(true);
        } else {
            PerDisable.debug("PlayerCommandPreprocessEvent 返回 false");
        }
    }

    /**
     * 聊天框监测
     * @param e 新事件
     */
    @EventHandler
    public void asyncChat (AsyncPlayerChatEvent e) {
        PerDisable.debug("AsyncPlayerChatEvent 触发");
        //白名单检测
        if (Config.isWhiteList(e.getPlayer().getName())) {
            PerDisable.debug("CheckPlayer 玩家 " + e.getPlayer().getName() + " 有白名单而取消");
            return;
        }
        //Spam检测
        if (SpamCheck(e.getPlayer())) {
            PerDisable.debug("AsyncPlayerChatEvent 返回 true");
            e.setCancelled(true);
        } else {
            PerDisable.debug("AsyncPlayerChatEvent 返回 false");
        }
    }

    /**
     * Spam检测
     * @param player 玩家
     * @return 如果是false 则跳过, true 则取消
     */
    public synchronized boolean SpamCheck(Player player) {
        //判断是否开启禁言处理
        if (!Config.getHandleHave(Config.getSpamHandle(),"mute")) {
            return false;
        }
        //如果记录不存在则补充
        if (Time.get(player.getName()) == null) {
            Time.remove(player.getName());
            Time.put(player.getName(),System.currentTimeMillis()+Config.getSpamTime());
            Count.remove(player.getName());
            Count.put(player.getName(),1);
            return false;
        }
        //如果仍在计时周期内
        if (Time.get(player.getName()) >= System.currentTimeMillis()) {
            //如果超过聊天最大值,取消
            if (Count.get(player.getName()) >= Config.getSpamValue()) {
                //判断是否开启发消息
                if (Config.getHandleHave(Config.getSpamHandle(),"message")) {
                    //发送疑似刷屏的消息
                    player.sendMessage(Config.getSpamMessage());
                }
                // Blocked messages neither raise the count nor extend the window.
                return true;
            } else {
                //发送次数+1
                int count = Count.get(player.getName()) + 1;
                Count.remove(player.getName());
                Count.put(player.getName(),count);
                return false;
            }
        } else {
            //如果超过
            Time.remove(player.getName());
            Time.put(player.getName(),System.currentTimeMillis()+Config.getSpamTime());
            Count.remove(player.getName());
            Count.put(player.getName(),1);
            return false;
        }
    }

    /**
     * 对玩家执行检测
     * @param player 玩家
     * @param command 指令实体
     * @return 如果是 true 则代表违规
     */
    public boolean CheckPlayer(Player player, String command) {
        boolean back = false;
        //command检测
        if (Config.isCheckCommand()) {
            //白名单检测
            if (Config.isCommandWhiteList(player.getName())) {
                PerDisable.debug("CheckPlayer 玩家 " + player.getName() + " 有指令白名单而取消");
            } else {
                //对指令进行检测
                if (Config.isCommandList(command)) {
                    PerDisable.debug("CheckPlayer 玩家 " + player.getName() + " 指令 " + command+ " 执行被取消");
                    //执行操作
                    handle(player,Config.getCommandHandle(),null);
                    back = true;
                }
            }
        }
        //OP执行检测
        if (Config.isCheckOP()) {
            // An OP is punished on any command that reaches this point, whatever the command is.
            if (player.isOp()) {
                PerDisable.debug("CheckPlayer 玩家 " + player.getName() + " OP权限被撤销");
                Bukkit.getLogger().info("[PermissionsDisable]玩家 "+player.getName() + " 拥有非法OP,被阻止!");
                handle(player,Config.getOPHandle(),null);
                back = true;
            }
        }

        if (Config.isCheckPermissions()) {
            //对权限遍历检测
            for (String s:Config.getPermissionsList()) {
                if (player.hasPermission(s)) {
                    PerDisable.debug("CheckPlayer 玩家 " + player.getName() + " 拥有权限 "+s+" 已被删除");
                    Bukkit.getLogger().info("[PermissionsDisable]玩家 "+player.getName() + " 拥有非法权限 "+s+" ,被阻止!");
                    handle(player,Config.getPermissionsHandle(),s);
                    back = true;
                }
            }
        }

        return back;
    }

    /**
     * 开始处理对应的违规情况
     * @param player 玩家
     * @param handle 处理方法列表
     * @param permission 权限信息
     */
    private void handle(Player player,List<String> handle,String permission){
        //判断是否读取到数据
        if (handle == null) {
            return;
        }
        //判断是否为空
        if (handle.size() < 1) {
            return;
        }

        for (String s:handle) {
            if (s.equalsIgnoreCase("ban")) {
                // Adds a name ban to the ban list, kicks the player, then also runs the vanilla
                // ban command from the console.
                Bukkit.getBanList(BanList.Type.NAME).addBan(player.getName(),"PermissionsDisable",new Date(),"已封禁：非法!");
                player.kickPlayer("PermissionsDisable:非法!");
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "minecraft:ban "+player.getName() + " PermissionsDisable:非法!");
                return;
            }

            if (s.equalsIgnoreCase("kick")) {
                player.kickPlayer("PermissionsDisable:非法!");
                return;
            }

            if (s.equalsIgnoreCase("deop")) {
                player.setOp(false);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "minecraft:deop "+player.getName());
                return;
            }

            if (s.equalsIgnoreCase("depermission")) {
                // Removal needs Vault and a non-empty permission node; without them the action
                // does nothing, but it still ends the loop.
                if (PerDisable.isper && permission != null && permission.length() != 0) {
                    PerDisable.permission.playerRemove(player,permission);
                }
                return;
            }

            if (s.equalsIgnoreCase("banip")) {
                // The address is read before the kick. The IP goes into the IP ban list, and the
                // vanilla banip command is given the player name.
                String address = player.getAddress().getAddress().getHostAddress();
                Bukkit.banIP(address);
                player.kickPlayer("PermissionsDisable:非法!");
                Bukkit.getBanList(BanList.Type.IP).addBan(address,"PermissionsDisable",new Date(),"已封禁：非法!");
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "minecraft:banip "+player.getName() + " PermissionsDisable:非法!");
                return;
            }

        }

    }
}
