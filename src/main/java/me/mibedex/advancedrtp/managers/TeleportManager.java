/*
 * Runs the countdown-then-teleport flow for each player. startTeleport marks the player as
 * teleporting, remembers their position and schedules a once-per-second task on the player's
 * scheduler. That task counts down, then clears the state, sets the cooldown and hands off to
 * SafeLocationFinder for an asynchronous search whose result the player is teleported to.
 * checkMovement, given a new position, cancels a pending teleport once the player strays past the
 * configured threshold, while cancelTeleport, clearPlayerData and cancelAll tear the per-UUID
 * state down.
 */
package me.mibedex.advancedrtp.managers;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.mibedex.advancedrtp.AdvancedRTP;
import me.mibedex.advancedrtp.utils.SafeLocationFinder;
import me.mibedex.advancedrtp.utils.SchedulerUtil;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportManager {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    /**
     * Built once in the constructor with the radius, attempt and blacklist values read at that
     * moment. The other settings are read from ConfigManager on every use.
     */
    private SafeLocationFinder locationFinder;
    /**
     * A key here is what marks a player as mid-teleport; the stored location itself is not read
     * anywhere in this class.
     */
    private final Map<UUID, Location> teleportingPlayers = new ConcurrentHashMap<>();
    /**
     * The start position that checkMovement measures against, set to the same location as
     * teleportingPlayers when a teleport starts.
     */
    private final Map<UUID, Location> savedPositions = new ConcurrentHashMap<>();
    /**
     * Holds each player's repeating countdown task, so cancelTeleport and cancelAll can stop it.
     */
    private final Map<UUID, ScheduledTask> teleportTasks = new ConcurrentHashMap<>();

    public TeleportManager(JavaPlugin plugin) {
        this.plugin = plugin;
        // The casts require the plugin to be AdvancedRTP, and its config and message managers must
        // already exist, since the finder is built from config values right here.
        this.configManager = ((AdvancedRTP) plugin).getConfigManager();
        this.messageManager = ((AdvancedRTP) plugin).getMessageManager();
        this.locationFinder = new SafeLocationFinder(
            plugin,
            configManager.getRtpMinRadius(),
            configManager.getRtpMaxRadius(),
            configManager.getRtpMaxAttempts(),
            configManager.getBlacklistedBlocks()
        );
    }

    public boolean isTeleporting(Player player) {
        return teleportingPlayers.containsKey(player.getUniqueId());
    }

    public void startTeleport(Player player, String worldName, CooldownManager cooldownManager) {
        // The in-progress check below repeats the callers' check, so calling startTeleport
        // directly still cannot run two countdowns for one player.
        UUID uuid = player.getUniqueId();

        // Check if already teleporting
        if (isTeleporting(player)) {
            Component message = messageManager.getMessage("already-teleporting");
            Component actionBar = messageManager.getMessage("already-teleporting-actionbar");
            player.sendMessage(message);
            player.sendActionBar(actionBar);
            return;
        }

        // Save position
        teleportingPlayers.put(uuid, player.getLocation());
        savedPositions.put(uuid, player.getLocation());

        // Start countdown
        int totalCountdown = configManager.getCountdownTime();
        // A one-element array gives the lambda a counter it can change, since captured locals must
        // be effectively final.
        final int[] countdown = {totalCountdown};

        // Starts after 1 tick and repeats every 20 ticks, about a second at normal tick rate. With
        // a countdown of 5 the runs show 5, 4, 3, 2, 1, then the finding message, and the search
        // starts on the seventh run, roughly six seconds in.
        ScheduledTask task = SchedulerUtil.runEntityTaskTimer(plugin, player, () -> {
            // Stops the task once cancelTeleport, clearPlayerData or cancelAll has cleared the
            // player, e.g. after they moved too far.
            if (!isTeleporting(player)) {
                // Teleport was cancelled or completed
                ScheduledTask t = teleportTasks.remove(uuid);
                if (t != null) t.cancel();
                return;
            }

            if (countdown[0] > 0) {
                Component message = messageManager.getCountdownMessage(countdown[0]);
                Component actionBar = messageManager.getCountdownActionBar(countdown[0]);
                player.sendMessage(message);
                player.sendActionBar(actionBar);
                countdown[0]--;
            } else if (countdown[0] == 0) {
                // Show finding location message right before starting async search
                Component findingMessage = messageManager.getCountdownFindingMessage();
                Component findingActionBar = messageManager.getCountdownFindingActionBar();
                player.sendMessage(findingMessage);
                player.sendActionBar(findingActionBar);
                countdown[0]--;
            } else {
                // Countdown finished, start async location search
                if (isTeleporting(player)) {
                    // Remove from teleporting players before async work
                    cancelTeleport(player, false);
                    // By this point cancelTeleport has cleared the teleporting mark, so moving
                    // during the search no longer cancels anything, and it has also cancelled this
                    // repeating task. The cooldown starts now, before the world lookup and search,
                    // so it applies even if they fail.
                    cooldownManager.setCooldown(player);

                    World targetWorld = Bukkit.getWorld(worldName);
                    if (targetWorld == null) {
                        player.sendMessage(Component.text("§cWorld not found: " + worldName));
                        ScheduledTask t = teleportTasks.remove(uuid);
                        if (t != null) t.cancel();
                        return;
                    }

                    // Find safe location asynchronously
                    locationFinder.findSafeLocation(targetWorld).thenAccept(safeLoc -> {
                        // Once the search yields a location, it goes to
                        // SchedulerUtil.teleportAsync with the sound and success messages as its
                        // callback.
                        SchedulerUtil.teleportAsync(plugin, player, safeLoc, () -> {
                            // Play sound
                            if (configManager.playSound()) {
                                try {
                                    // Turns the config key into an enum name, e.g.
                                    // "entity.enderman.teleport" becomes ENTITY_ENDERMAN_TELEPORT.
                                    // An unknown name falls back to that same enderman sound.
                                    Sound sound = Sound.valueOf(configManager.getSound().toUpperCase().replace(".", "_"));
                                    player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
                                } catch (IllegalArgumentException e) {
                                    player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
                                }
                            }

                            // Send success message
                            Component successMessage = messageManager.getMessage("teleport-success");
                            Component successActionBar = messageManager.getMessage("teleport-success-actionbar");
                            player.sendMessage(successMessage);
                            player.sendActionBar(successActionBar);
                        });
                    }).exceptionally(ex -> {
                        // Reached when the search fails or handling its result throws. The player
                        // is messaged on their own scheduler, and returning null completes the
                        // chain normally.
                        SchedulerUtil.runEntityTask(plugin, player, () -> {
                            player.sendMessage(Component.text("§cCould not find a safe location. Please try again."));
                        });
                        return null;
                    });

                    ScheduledTask t = teleportTasks.remove(uuid);
                    if (t != null) t.cancel();
                }
            }
        }, 1L, 20L);
        teleportTasks.put(uuid, task);
    }

    public void cancelTeleport(Player player, boolean sendMessage) {
        UUID uuid = player.getUniqueId();
        teleportingPlayers.remove(uuid);
        savedPositions.remove(uuid);
        ScheduledTask task = teleportTasks.remove(uuid);
        if (task != null) task.cancel();

        if (sendMessage) {
            Component cancelMessage = messageManager.getMessage("movement-cancelled");
            Component cancelActionBar = messageManager.getMessage("movement-cancelled-actionbar");
            player.sendMessage(cancelMessage);
            player.sendActionBar(cancelActionBar);
        }
    }

    /**
     * Returns true only when this call cancelled the teleport; players not mid-teleport, or
     * without a saved position, get false. Distance is straight-line in three dimensions, so with
     * the default 0.5 a move of 0.6 blocks in any direction, falling included, cancels.
     */
    public boolean checkMovement(Player player, Location newLocation) {
        UUID uuid = player.getUniqueId();

        if (!teleportingPlayers.containsKey(uuid)) {
            return false;
        }

        Location savedPos = savedPositions.get(uuid);
        if (savedPos == null) {
            return false;
        }

        double threshold = configManager.getMovementThreshold();
        double distance = savedPos.distance(newLocation);

        if (distance > threshold) {
            cancelTeleport(player, true);
            return true;
        }

        return false;
    }

    /**
     * Removes the saved position, then runs a silent cancel if the player was mid-teleport, which
     * also stops their countdown task.
     */
    public void clearPlayerData(Player player) {
        UUID uuid = player.getUniqueId();
        savedPositions.remove(uuid);
        if (teleportingPlayers.containsKey(uuid)) {
            cancelTeleport(player, false);
        }
    }

    /**
     * Cancels every scheduled countdown and empties all three maps without messaging anyone.
     */
    public void cancelAll() {
        for (ScheduledTask task : teleportTasks.values()) {
            if (task != null) {
                task.cancel();
            }
        }
        teleportTasks.clear();
        teleportingPlayers.clear();
        savedPositions.clear();
    }
}
