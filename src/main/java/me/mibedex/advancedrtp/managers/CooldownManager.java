package me.mibedex.advancedrtp.managers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Keeps when each player's cooldown began. The length is read from the config on every check, so
 * a reload applies to cooldowns already running.
 */
public class CooldownManager {

    private final ConfigManager configManager;
    private final Map<UUID, Long> cooldownStarts = new ConcurrentHashMap<>();

    public CooldownManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void setCooldown(Player player) {
        cooldownStarts.put(player.getUniqueId(), System.currentTimeMillis());
    }

    public boolean hasCooldown(Player player) {
        return getRemainingMillis(player) > 0;
    }

    /**
     * Rounded up, so 9.2 seconds left reads as 10.
     */
    public long getRemainingCooldownSeconds(Player player) {
        return (getRemainingMillis(player) + 999) / 1000;
    }

    private long getRemainingMillis(Player player) {
        Long start = cooldownStarts.get(player.getUniqueId());
        if (start == null) {
            return 0;
        }
        return start + configManager.getCooldownTime() * 1000L - System.currentTimeMillis();
    }
}
