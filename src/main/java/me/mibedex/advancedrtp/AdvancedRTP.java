/*
 * Plugin entry point. On enable it builds the config, message, cooldown and teleport managers,
 * binds the rtp command to an RTPCommand, and registers the inventory and player listeners. The
 * command and both listeners get the plugin itself, and PlayerListener reaches the teleport
 * manager through the getters below. The managers are created before any command or event can
 * arrive, so the getters already return them when the first call comes. On disable, pending
 * teleports are cancelled through the teleport manager.
 */
package me.mibedex.advancedrtp;

import me.mibedex.advancedrtp.commands.RTPCommand;
import me.mibedex.advancedrtp.listeners.InventoryListener;
import me.mibedex.advancedrtp.listeners.PlayerListener;
import me.mibedex.advancedrtp.managers.ConfigManager;
import me.mibedex.advancedrtp.managers.CooldownManager;
import me.mibedex.advancedrtp.managers.MessageManager;
import me.mibedex.advancedrtp.managers.TeleportManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: creates the managers, then registers the rtp command and the listeners.
 */
public class AdvancedRTP extends JavaPlugin {

    private ConfigManager configManager;
    private MessageManager messageManager;
    private CooldownManager cooldownManager;
    private TeleportManager teleportManager;

    @Override
    public void onEnable() {
        // Built first because CooldownManager takes it and reads the cooldown length from it on
        // every check.
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this);
        cooldownManager = new CooldownManager(configManager);
        // TeleportManager reads the config and message managers from the plugin, so it comes last.
        teleportManager = new TeleportManager(this);

        getCommand("rtp").setExecutor(new RTPCommand(this));
        getServer().getPluginManager().registerEvents(new InventoryListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
    }

    @Override
    public void onDisable() {
        // Fields default to null, so teleportManager is still null if onEnable stopped before
        // assigning it.
        if (teleportManager != null) {
            teleportManager.cancelAll();
        }
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public TeleportManager getTeleportManager() {
        return teleportManager;
    }
}
