/*
 * Drives the plugin end to end through the stub server and checks what it prints. Most tests write
 * config.yml into the plugin's data folder under a fresh root, build a Server, which enables the
 * plugin, then feed it action lines and assert on text captured from System.out. Log records,
 * console replies and every effect on a stub player print to that one buffer, which perform clears
 * before each batch. So a test sees enable-time messages only by reading the buffer before its
 * first perform.
 */
package me.mouse.perDisable;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test loads the plugin on a fresh stand-in server, as a server loads it, and reads what the
 * server prints.
 */
public class PerDisableTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Taken when the test instance is built, before captureOutput swaps System.out, so
     * restoreOutput can put the real stream back.
     */
    private final PrintStream stdout = System.out;
    /**
     * Collects everything printed; only perform resets it, so reading it right after building a
     * Server yields the enable messages.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private File data;

    @Before
    public void captureOutput() throws Exception {
        // PluginClassLoader puts the data folder at plugins/NAME under the given root, with NAME
        // from plugin.yml; these paths rely on that name being PermissionsDisable.
        data = new File(folder.getRoot(), "plugins/PermissionsDisable");
        // Autoflush makes each println reach the buffer at once, and UTF-8 on both ends keeps the
        // Chinese messages comparable.
        System.setOut(new PrintStream(output, true, "UTF-8"));
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    /**
     * Overwrites any existing file; written before a Server is built, it stops saveDefaultConfig
     * from copying the bundled config, since that step is skipped whenever the file exists.
     */
    private void writeConfig(String yaml) throws Exception {
        data.mkdirs();
        Files.write(new File(data, "config.yml").toPath(), yaml.getBytes("UTF-8"));
    }

    private Server start(String yaml, boolean vault) throws Exception {
        writeConfig(yaml);
        return new Server(folder.getRoot(), vault);
    }

    /** Performs the lines and returns what they printed. */
    private String perform(Server server, String... lines) throws Exception {
        output.reset();
        for (String line : lines) {
            server.perform(line);
        }
        return output.toString("UTF-8");
    }

    @Test
    public void enableWritesDefaultConfigAndRegistersListener() throws Exception {
        // No config is written first, so saveDefaultConfig copies the bundled one; the comparison
        // reads src/main/resources relative to the working directory, so this must run from the
        // project root.
        Server server = new Server(folder.getRoot(), true);
        String out = output.toString("UTF-8");
        assertArrayEquals(Files.readAllBytes(new File("src/main/resources/config.yml").toPath()),
                Files.readAllBytes(new File(data, "config.yml").toPath()));
        for (String line : new String[] {"已找到Vault", "OP监测已开启", "命令监测已开启", "权限监测已开启", "刷屏监测已开启",
                "PermissionsDisable 2.1.1成功加载！"}) {
            assertThat(out, containsString(line));
        }
        assertThat(out, not(containsString("创造监测已开启")));
        assertThat(perform(server, "join Alex", "command Alex /op Alex"), containsString("Alex kicked"));
        server.stop();
        assertThat(output.toString("UTF-8"), containsString("PermissionsDisable 2.1.1 已经停止加载！"));
    }

    @Test
    public void pdCommandAnswersTheConsoleOnly() throws Exception {
        Server server = start("op: {checkOP: false}", true);
        String out = perform(server, "console pd", "console pd help", "console pd foo", "join Steve op");
        // Both pd and pd help print the help text; splitting on its reload line gives one more
        // piece than matches, e.g. three pieces for two.
        assertEquals(2, out.split("/pd reload - 重载插件").length - 1);
        assertThat(out, containsString("[PermissionsDisable]未知的指令,请输入/pd help获取指令帮助"));
        // An empty result shows the player's pd was neither cancelled nor answered; with checkOP
        // false, Steve's OP flag does not block him.
        assertEquals("", perform(server, "command Steve /pd", "command Steve /pd reload"));

        // Reloading a config that no longer sets checkOP false makes the OP check apply to Steve,
        // who joined before the reload.
        writeConfig("op: {handle: [deop]}");
        assertThat(perform(server, "console pd reload"), containsString("[PermissionsDisable]重载成功!!!"));
        assertThat(perform(server, "command Steve /help"), containsString("Steve is OP: false"));
    }

    @Test
    public void creativeSwitchIsBlocked() throws Exception {
        // Alex is exempt through the game mode whiteList written in lower case, Bob through the
        // top-level whiteList; Steve is on neither.
        Server server = start("gamemode: {checkGamemode: true, handle: [kick], whiteList: [alex]}\nwhiteList: [bob]", true);
        String out = perform(server, "join Steve", "join Alex", "join Bob", "gamemode Steve creative");
        assertThat(out, containsString("玩家 Steve 试图切换创造模式被阻止!"));
        assertThat(out, containsString("Steve kicked: PermissionsDisable:非法!\n"
                + "Steve game mode: SURVIVAL\nSteve's game mode change cancelled\n"));
        assertEquals("Steve game mode: SURVIVAL\nAlex game mode: CREATIVE\nBob game mode: CREATIVE\n",
                perform(server, "gamemode Steve survival", "gamemode Alex creative", "gamemode Bob creative"));
    }

    @Test
    public void listedCommandIsBlocked() throws Exception {
        // ALEX in upper case still exempts Alex, and the ignorelist entry /give me lets Steve run
        // /give me 1 although /give is listed.
        Server server = start("command: {list: [/give], handle: [kick], whiteList: [ALEX], ignorelist: [/give me]}\n"
                + "whiteList: [bob]", true);
        String out = perform(server, "join Steve", "join Alex", "join Eve op", "join Bob op", "command Steve /give Alex 1");
        assertThat(out, containsString("玩家 Steve 试图输入非法指令/give Alex 1被阻止!"));
        assertThat(out, containsString("Steve kicked: PermissionsDisable:非法!\n"));
        assertThat(out, containsString("Steve's command cancelled: /give Alex 1\n"));
        assertEquals("Alex runs: give x\nSteve runs: give me 1\nEve runs: give me\nBob runs: give x\n",
                perform(server, "command Alex /give x", "command Steve /give me 1", "command Eve /give me",
                        "command Bob /give x"));
    }

    @Test
    public void opPlayerIsBlockedOnAnyCommand() throws Exception {
        Server server = start("op: {handle: [deop]}", true);
        String out = perform(server, "join Steve op", "join Alex", "command Steve /help", "command Alex /help");
        assertThat(out, containsString("玩家 Steve 拥有非法OP,被阻止!"));
        // The deop happens twice over: setOp(false) on the player, then a console command that the
        // stub server prints as run.
        assertThat(out, containsString("Steve is OP: false\nCONSOLE runs: minecraft:deop Steve\n"));
        assertThat(out, containsString("Steve's command cancelled: /help\n"));
        assertThat(out, containsString("Alex runs: help\n"));
    }

    @Test
    public void listedPermissionIsRemoved() throws Exception {
        Server server = start("permissions: {list: [essentials.fly], handle: [depermission]}", true);
        String out = perform(server, "join Steve essentials.fly", "command Steve /fly");
        assertThat(out, containsString("玩家 Steve 拥有非法权限 essentials.fly ,被阻止!"));
        assertThat(out, containsString("Steve loses permission essentials.fly\n"));
        assertThat(out, containsString("Steve's command cancelled: /fly\n"));
        assertEquals("Steve runs: fly\n", perform(server, "command Steve /fly"));
    }

    @Test
    public void spamIsMutedWithMessage() throws Exception {
        Server server = start("spam: {value: 2, time: 60, handle: [mute, message], message: '&cslow down'}", true);
        // With value 2 the third counted message is muted: chat a is one, the /help command two,
        // chat b three, so commands count toward the limit.
        assertEquals("Alex joined\n<Alex> a\nAlex runs: help\n[to Alex] §cslow down\nAlex's chat cancelled\n",
                perform(server, "join Alex", "chat Alex a", "command Alex /help", "chat Alex b"));
    }

    @Test
    public void banAndBanIpActions() throws Exception {
        Server server = start("command: {list: [/ban], handle: [ban]}\ngamemode: {checkGamemode: true, handle: [banip]}", true);
        // ban adds a name ban, kicks, then sends a console ban; banip first adds an IP entry with
        // null reason and source, then kicks, adds it again with the reason, and sends a console
        // banip.
        assertThat(perform(server, "join Steve", "command Steve /ban"),
                containsString("NAME ban list: Steve (PermissionsDisable, 已封禁：非法!)\n"
                        + "Steve kicked: PermissionsDisable:非法!\nCONSOLE runs: minecraft:ban Steve PermissionsDisable:非法!\n"));
        assertThat(perform(server, "join Alex", "gamemode Alex creative"),
                containsString("IP ban list: 127.0.0.1 (null, null)\nAlex kicked: PermissionsDisable:非法!\n"
                        + "IP ban list: 127.0.0.1 (PermissionsDisable, 已封禁：非法!)\n"
                        + "CONSOLE runs: minecraft:banip Alex PermissionsDisable:非法!\n"));
    }

    @Test
    public void debugLogsListenerSteps() throws Exception {
        Server server = start("", true);
        assertThat(perform(server, "join Alex", "console pd debug"), containsString("[PermissionsDisable]debug模式开启"));
        String out = perform(server, "chat Alex hi", "command Alex /help", "gamemode Alex creative");
        assertThat(out, containsString("AsyncPlayerChatEvent 返回 false"));
        assertThat(out, containsString("PlayerCommandPreprocessEvent 返回 false"));
        assertThat(out, containsString("PlayerGameModeChangeEvent 返回 false 类型CheckDisable"));
        assertThat(perform(server, "console pd debug"), containsString("[PermissionsDisable]debug模式关闭"));
        assertEquals("<Alex> hi\n", perform(server, "chat Alex hi"));
    }

    @Test
    public void commandListMatching() throws Exception {
        // Quoted entries keep the YAML parser from reading a leading asterisk as an alias.
        writeConfig("command: {list: [/op, '*:/give', /ess:home, '/*:fly'], ignorelist: ['*:/list', /ess:spawn]}");
        Config.reloadConfig(data);
        assertTrue(Config.isCommandList("/op Steve"));
        // Entries match as prefixes, so /op also matches /opinion, and case counts, so /OP does
        // not.
        assertTrue(Config.isCommandList("/opinion"));
        assertFalse(Config.isCommandList("/OP Steve"));
        assertTrue(Config.isCommandList("/give Steve 1"));
        assertTrue(Config.isCommandList("/ess:home base"));
        assertFalse(Config.isCommandList("/cmi:home"));
        assertTrue(Config.isCommandList("/cmi:fly"));
        assertFalse(Config.isCommandList("/help"));
        assertTrue(Config.isCommandIgnoreList("/list"));
        assertTrue(Config.isCommandIgnoreList("/ess:spawn"));
        assertFalse(Config.isCommandIgnoreList("/ess:home"));
        assertFalse(Config.isCommandIgnoreList("/op"));
    }

    @Test
    public void spamWindowRestartsAndMuteSwitchesIt() throws Exception {
        // A one-message limit over a one-second window: a passes, b is muted.
        Server server = start("spam: {value: 1, time: 1, handle: [mute]}", true);
        assertEquals("Alex joined\n<Alex> a\nAlex's chat cancelled\n", perform(server, "join Alex", "chat Alex a", "chat Alex b"));
        // Waiting past the second restarts the window, so c counts as the first again.
        Thread.sleep(1100);
        assertEquals("<Alex> c\n", perform(server, "chat Alex c"));

        writeConfig("spam: {value: 1, time: 60, handle: [message]}");
        server.perform("console pd reload");
        // Without mute in the handle list, the second message in the window is neither cancelled
        // nor answered.
        assertEquals("<Alex> d\n<Alex> e\n", perform(server, "chat Alex d", "chat Alex e"));
    }

    @Test
    public void handleRunsFirstRecognisedActionOnly() throws Exception {
        // No Vault is registered; the OP check has an empty handle list, and the permission check
        // lists an unknown action before kick and deop.
        Server server = start("op: {handle: []}\npermissions: {list: [x], handle: [unknown, kick, deop]}", false);
        String out = output.toString("UTF-8");
        assertThat(out, containsString("没有找到Vault"));
        out = perform(server, "join Steve op x", "command Steve /help");
        assertThat(out, containsString("Steve kicked"));
        // Only kick ran: no deop followed it, and the empty OP handle left Steve's OP flag
        // untouched.
        assertThat(out, not(containsString("is OP")));

        writeConfig("permissions: {list: [x], handle: [depermission]}");
        out = perform(server, "console pd reload", "command Steve /help", "command Steve /help");
        // Without Vault, depermission removes nothing, so the node stays and both commands are
        // cancelled.
        assertThat(out, not(containsString("loses permission")));
        assertEquals(2, out.split("Steve's command cancelled").length - 1);
    }
}
