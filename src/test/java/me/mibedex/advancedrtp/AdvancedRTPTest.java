/*
 * End-to-end tests that load the plugin into a StandinServer and drive it as StandinPlayers
 * through rtp commands, GUI clicks, moves and quits. Time advances by calling server.tick, and
 * each sender's output is compared as text lines. take drains a sender's received list, so later
 * assertions see only new output. edit rewrites a file in the plugin's data folder and then runs
 * rtp reload from the console, so config and message changes apply within a test.
 * SafeLocationFinder is also called directly to check its ground, headroom and hazard rules.
 */
package me.mibedex.advancedrtp;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.LAVA;
import static org.bukkit.Material.MAGMA_BLOCK;
import static org.bukkit.Material.NETHERRACK;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.mibedex.advancedrtp.utils.SafeLocationFinder;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World.Environment;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;
import standin.StandinSender;
import standin.StandinServer;
import standin.StandinWorld;

/**
 * Each test runs the plug-in as the stand-in server loads it, beside a flat stone world, a void
 * world_the_end and no world_nether.
 */
class AdvancedRTPTest {

    /**
     * Chat line that opens every countdown; tests pair it with "action bar: 5".
     */
    private static final String COUNTDOWN_5 = "chat: Teleporting in 5... Do not move!";

    /**
     * JUnit gives each test a new empty folder, so default files are written afresh and edits
     * never carry over between tests.
     */
    @TempDir
    File folder;
    StandinServer server;
    AdvancedRTP plugin;
    StandinPlayer steve;

    @BeforeEach
    void start() throws Exception {
        // Stone fills y <= 64 in world, so the top block is at 64 and a landing stands at 65;
        // world_the_end is all air, so no search there finds ground.
        server = new StandinServer(folder,
                new StandinWorld("world", Environment.NORMAL, (x, y, z) -> y <= 64 ? STONE : AIR),
                new StandinWorld("world_the_end", Environment.THE_END, (x, y, z) -> AIR));
        plugin = (AdvancedRTP) server.load();
        steve = server.join("Steve");
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    private List<String> take(StandinSender sender) {
        // Copied before clearing because the returned list would otherwise be emptied too.
        List<String> lines = new ArrayList<>(sender.received);
        sender.received.clear();
        return lines;
    }

    /** Replaces text in a file of the data folder, then reloads from the console. */
    private void edit(String file, String... replacements) throws IOException {
        Path path = folder.toPath().resolve("plugins/AdvancedRTP/" + file);
        String text = Files.readString(path);
        // Arguments pair up as old, new: an odd count throws ArrayIndexOutOfBoundsException, and
        // an old text that is absent leaves the file unchanged without any error.
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.writeString(path, text);
        // The reload reply lands in server.console.received, which
        // reloadRereadsFilesForConsoleAndPermittedPlayers checks.
        server.dispatchCommand(server.console, "rtp reload");
    }

    @Test
    void startWritesDefaultsAndStopEndsCountdownSilently() {
        assertTrue(new File(folder, "plugins/AdvancedRTP/config.yml").exists());
        assertTrue(new File(folder, "plugins/AdvancedRTP/messages.yml").exists());
        server.dispatchCommand(steve, "rtp world");
        // Thirty ticks fall inside the five-second countdown, so its task is still pending when
        // disable runs.
        ticks(30);
        server.disable();
        take(steve);
        ticks(200);
        assertEquals(List.of(), steve.received);
    }

    @Test
    void guiShowsEnabledWorldsWithPing() throws IOException {
        steve.ping = 42;
        server.dispatchCommand(steve, "rtp");
        String lore = " [Click to teleport, Ping: 42ms]";
        // Slots 11, 13 and 15 hold the three worlds, each with the same lore and ping 42; the
        // Nether is listed even though no world_nether exists.
        assertEquals(List.of("opened \"ʀᴀɴᴅᴏᴍ ᴛᴇʟᴇᴘᴏʀᴛ\": 11 GRASS_BLOCK \"Overworld\"" + lore
                + " 13 NETHERRACK \"Nether\"" + lore + " 15 END_STONE \"The End\"" + lore), take(steve));
        // The old text includes the following world-name line, so only the world_the_end entry is
        // switched off.
        edit("config.yml", "enabled: true\n    world-name: world_the_end", "enabled: false\n    world-name: world_the_end");
        server.dispatchCommand(steve, "rtp");
        assertFalse(take(steve).get(0).contains("END_STONE"));
    }

    @Test
    void guiClicksAreCancelledAndStartTheClickedWorld() throws IOException {
        edit("config.yml", "enabled: true\n    world-name: world_the_end", "enabled: false\n    world-name: world_the_end");
        server.dispatchCommand(steve, "rtp");
        // Slot 0 holds nothing, yet the click is still cancelled.
        assertTrue(steve.click(0).isCancelled());
        steve.click(15);
        steve.click(11);
        ticks(1);
        // Index 0 is the GUI open line; the End click reports a disabled world, and then slot 11
        // closes the GUI and starts the countdown.
        assertEquals(List.of("chat: That world is disabled.", "inventory closed", COUNTDOWN_5, "action bar: 5"),
                take(steve).subList(1, 5));
        steve.openInventory(Bukkit.createInventory(null, 27, Component.text("Chest")));
        // Clicks in an inventory other than the plug-in's GUI stay uncancelled.
        assertFalse(steve.click(11).isCancelled());
    }

    @Test
    void worldArgumentCountsDownThenTeleportsToSafeSpot() {
        server.dispatchCommand(steve, "rtp mars");
        assertEquals(List.of("chat: That world is disabled."), take(steve));
        // An upper-case name still starts the countdown for world.
        server.dispatchCommand(steve, "rtp WORLD");
        ticks(20);
        assertEquals(List.of(COUNTDOWN_5, "action bar: 5"), take(steve));
        // With 130 ticks in all, the countdown runs down from 4 to 1, then the search and the
        // teleport finish.
        ticks(110);
        List<String> expected = new ArrayList<>();
        for (int seconds = 4; seconds > 0; seconds--) {
            expected.addAll(List.of("chat: Teleporting in " + seconds + "... Do not move!", "action bar: " + seconds));
        }
        expected.addAll(List.of("chat: Finding a safe location...", "action bar: Searching...",
                "sound: ENTITY_ENDERMAN_TELEPORT", "chat: You have been teleported.", "action bar: Teleported"));
        List<String> lines = take(steve);
        // Index 10 follows eight countdown lines and two search lines; it holds random
        // coordinates, so only its ending is checked before it is removed.
        assertTrue(lines.remove(10).endsWith(", standing on STONE"));
        assertEquals(expected, lines);
        Location at = steve.getLocation();
        assertEquals("world", at.getWorld().getName());
        assertEquals(65, at.getY());
        for (double coordinate : new double[] {at.getX(), at.getZ()}) {
            // Each axis, less the half-block offset, must lie between 500 and 10000 from 0.
            assertTrue(Math.abs(coordinate - 0.5) >= 500 && Math.abs(coordinate - 0.5) <= 10000);
        }
    }

    @Test
    void cooldownBlocksNewStartsUntilItEnds() throws Exception {
        server.dispatchCommand(steve, "rtp world");
        ticks(130);
        take(steve);
        server.dispatchCommand(steve, "rtp world");
        server.dispatchCommand(steve, "rtp");
        steve.click(11);
        // Ten seconds less a few milliseconds rounds up to 10.
        List<String> waiting = List.of("chat: You must wait 10 seconds.", "action bar: Wait 10s");
        List<String> lines = take(steve);
        assertEquals(waiting, lines.subList(0, 2));
        assertEquals(waiting, lines.subList(3, 5));
        // The shorter length also applies to the cooldown already running, since it is read on
        // each check; with messages off, the refused start prints nothing.
        edit("config.yml", "time: 10", "time: 1", "show-messages: true", "show-messages: false");
        server.dispatchCommand(steve, "rtp world");
        ticks(1);
        assertEquals(List.of(), take(steve));
        // Cooldowns run on the wall clock, not ticks, so a real second must pass.
        Thread.sleep(1000);
        server.dispatchCommand(steve, "rtp world");
        ticks(1);
        assertEquals(List.of(COUNTDOWN_5, "action bar: 5"), take(steve));
    }

    @Test
    void movingPastThresholdCancelsCountdown() {
        server.dispatchCommand(steve, "rtp world");
        ticks(1);
        // Exactly the 0.5 threshold away does not cancel.
        steve.move(0.3, 0, 0.4);
        // A second start during the countdown is refused.
        server.dispatchCommand(steve, "rtp world");
        assertEquals(List.of(COUNTDOWN_5, "action bar: 5", "chat: You are already teleporting.", "action bar: Already teleporting"),
                take(steve));
        // (0.3, 0, 0.4) was exactly 0.5 away; (0.3, 0, 0.5) is sqrt(0.34), about 0.58, past the
        // threshold.
        steve.move(0, 0, 0.1);
        assertEquals(List.of("chat: Teleport cancelled because you moved.", "action bar: Teleport cancelled"), take(steve));
        ticks(200);
        assertEquals(List.of(), steve.received);
    }

    @Test
    void quittingDropsThePlayerFromCountdown() {
        server.dispatchCommand(steve, "rtp world");
        ticks(1);
        // The quit reaches clearPlayerData, so the 200 ticks afterwards bring no countdown lines.
        steve.quit();
        take(steve);
        ticks(200);
        assertEquals(List.of(), steve.received);
    }

    @Test
    void reloadRereadsFilesForConsoleAndPermittedPlayers() throws IOException {
        edit("messages.yml", "That world is disabled.", "No such world.");
        assertEquals(List.of("AdvancedRTP reloaded."), take(server.console));
        server.dispatchCommand(steve, "rtp mars");
        // Steve is not op yet, so this reload is refused.
        server.dispatchCommand(steve, "rtp reload");
        steve.op = true;
        server.dispatchCommand(steve, "rtp reload");
        assertEquals(List.of("chat: No such world.", "chat: You do not have permission to do that.", "chat: AdvancedRTP reloaded."),
                take(steve));
        server.dispatchCommand(server.console, "rtp world");
        assertEquals(List.of("This command can only be used by players."), take(server.console));
    }

    @Test
    void failedSearchesSayWhyAndLeaveCooldown() {
        StandinPlayer alex = server.join("Alex");
        server.dispatchCommand(steve, "rtp world_the_end");
        server.dispatchCommand(alex, "rtp world_nether");
        // Both countdowns and both searches finish within 300 ticks.
        ticks(300);
        server.dispatchCommand(steve, "rtp world");
        server.dispatchCommand(alex, "rtp world");
        assertEquals(List.of("chat: §cCould not find a safe location. Please try again.", "chat: You must wait 10 seconds."),
                take(steve).subList(12, 14));
        assertEquals(List.of("chat: §cWorld not found: world_nether", "chat: You must wait 10 seconds."),
                take(alex).subList(12, 14));
    }

    @Test
    void finderNeedsSafeGroundHeadroomAndNoHazardNearby() {
        // min = max = 100, so x and z are always -100 or 100.
        SafeLocationFinder finder = new SafeLocationFinder(plugin, 100, 100, 1, List.of("lava", "MAGMA_BLOCK"));
        // Stone at 100 with magma beside it: the stone at 64 is taken.
        assertEquals(65, land(finder, Environment.NORMAL, (x, y, z) -> y == 100 && x % 2 != 0 ? MAGMA_BLOCK
                : y == 100 || y <= 64 ? STONE : AIR));
        // Nether: the scan starts at 120 below the roof; at 120 the head hits netherrack; at 81 lava lies
        // two blocks away; the floor at 40 is safe.
        assertEquals(41, land(finder, Environment.NETHER, (x, y, z) -> y >= 121 && y <= 127 || y == 119 || y <= 40
                ? NETHERRACK : y != 80 ? AIR : Math.floorMod(x, 4) == 2 ? LAVA : NETHERRACK));
    }

    private double land(SafeLocationFinder finder, Environment environment, StandinWorld.Terrain terrain) {
        var found = finder.findSafeLocation(new StandinWorld("test", environment, terrain));
        // Two ticks run the finder's scheduled work, so the future has completed before join.
        ticks(2);
        return found.join().getY();
    }

    @Test
    void collidingSlotsGoToFirstEnabledWorld() throws IOException {
        // world is switched off and the Nether and End both move to slot 11, so three entries
        // share that slot.
        edit("config.yml", "enabled: true\n    world-name: world\n", "enabled: false\n    world-name: world\n",
                "nether: 13", "nether: 11", "end: 15", "end: 11");
        server.dispatchCommand(steve, "rtp");
        steve.click(11);
        ticks(121);
        // With world disabled, slot 11 goes to the Nether entry, whose search fails because no
        // world_nether exists.
        assertEquals("chat: §cWorld not found: world_nether", steve.received.get(steve.received.size() - 1));
    }

    @Test
    void messagesShowMissingKeysAndHexColours() throws IOException {
        edit("messages.yml", "&cThat world is disabled.", "<#ff0000>Gone");
        // compact merges the parsed parts, so the result equals a single coloured text component.
        assertEquals(Component.text("Gone", TextColor.color(0xff0000)), plugin.getMessageManager().getMessage("world-disabled").compact());
        assertEquals(Component.text("missing-key"), plugin.getMessageManager().getMessage("missing-key"));
    }
}
