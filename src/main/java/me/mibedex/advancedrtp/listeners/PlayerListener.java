/*
 * Forwards two player events to the teleport manager. Each move passes its destination to
 * checkMovement, so a running countdown can be cancelled, and each quit clears that player's
 * teleport data.
 */
package me.mibedex.advancedrtp.listeners;

import me.mibedex.advancedrtp.AdvancedRTP;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Moving during a countdown cancels it; leaving drops the player from it.
 */
public class PlayerListener implements Listener {

    private final AdvancedRTP plugin;

    public PlayerListener(AdvancedRTP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        plugin.getTeleportManager().checkMovement(event.getPlayer(), event.getTo());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getTeleportManager().clearPlayerData(event.getPlayer());
    }
}
