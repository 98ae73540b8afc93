package me.mibedex.advancedrtp.utils;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Runs work on Paper's entity, region and async schedulers, which Folia requires and Paper also
 * has.
 */
public class SchedulerUtil {

    public static ScheduledTask runEntityTaskTimer(Plugin plugin, Player player, Runnable task, long delay, long period) {
        return player.getScheduler().runAtFixedRate(plugin, scheduledTask -> task.run(), null, delay, period);
    }

    public static void runEntityTask(Plugin plugin, Player player, Runnable task) {
        player.getScheduler().run(plugin, scheduledTask -> task.run(), null);
    }

    /**
     * Runs then on the player's scheduler once the teleport has succeeded.
     */
    public static void teleportAsync(Plugin plugin, Player player, Location location, Runnable then) {
        player.teleportAsync(location).thenAccept(success -> {
            if (success) {
                runEntityTask(plugin, player, then);
            }
        });
    }

    public static void runAtLocation(Plugin plugin, Location location, Runnable task) {
        Bukkit.getRegionScheduler().execute(plugin, location, task);
    }

    public static void runAsync(Plugin plugin, Runnable task) {
        Bukkit.getAsyncScheduler().runNow(plugin, scheduledTask -> task.run());
    }
}
