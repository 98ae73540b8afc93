/*
 * Wraps the plugin's config.yml, giving typed getters with built-in defaults for cooldown,
 * countdown, world, GUI and random-location settings. Every getter reads the stored
 * FileConfiguration at call time, so results follow the latest loadConfig or reload.
 */
package me.mibedex.advancedrtp.managers;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final JavaPlugin plugin;
    private FileConfiguration config;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    /**
     * saveDefaultConfig writes the bundled file only when none exists, and reloadConfig rereads it
     * from disk. The field is reassigned because reloading replaces the configuration object.
     */
    public void loadConfig() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }

    // Cooldown settings
    public int getCooldownTime() {
        return config.getInt("cooldown.time", 10);
    }

    public boolean showCooldownMessages() {
        return config.getBoolean("cooldown.show-messages", true);
    }

    // Teleport settings
    public int getCountdownTime() {
        return config.getInt("teleport.countdown", 5);
    }

    public double getMovementThreshold() {
        return config.getDouble("teleport.movement-threshold", 0.5);
    }

    public boolean playSound() {
        return config.getBoolean("teleport.play-sound", true);
    }

    public String getSound() {
        return config.getString("teleport.sound", "entity.enderman.teleport");
    }

    // World settings
    public boolean isWorldEnabled(String world) {
        // The path is built from the key, e.g. "nether" reads worlds.nether.enabled. A missing
        // entry counts as enabled.
        return config.getBoolean("worlds." + world + ".enabled", true);
    }

    public String getWorldName(String world) {
        // Every world key defaults to "world" when world-name is missing, so an unconfigured
        // nether section resolves to the same world as the overworld default.
        return config.getString("worlds." + world + ".world-name", "world");
    }

    public String getWorldDisplayName(String world) {
        // Falls back to the key itself, e.g. "end".
        return config.getString("worlds." + world + ".display-name", world);
    }

    // GUI settings
    public String getGUITitle() {
        return config.getString("gui.title", "&8ʀᴀɴᴅᴏᴍ ᴛᴇʟᴇᴘᴏʀᴛ");
    }

    public int getGUIRows() {
        return config.getInt("gui.rows", 3);
    }

    public int getSlot(String world) {
        return config.getInt("gui.slots." + world, 10);
    }

    // RTP settings
    public int getRtpMinRadius() {
        return config.getInt("rtp.min-radius", 500);
    }

    public int getRtpMaxRadius() {
        return config.getInt("rtp.max-radius", 10000);
    }

    public int getRtpMaxAttempts() {
        return config.getInt("rtp.max-attempts", 50);
    }

    public List<String> getBlacklistedBlocks() {
        // Bukkit returns an empty list when the path is missing.
        return config.getStringList("rtp.blacklisted-blocks");
    }

    public void reload() {
        loadConfig();
    }
}
