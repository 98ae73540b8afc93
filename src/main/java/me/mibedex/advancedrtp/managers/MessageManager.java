/*
 * Loads messages.yml into a FileConfiguration and turns keys into Adventure components through
 * GUIUtil.parseMessage. The countdown and cooldown variants put the number into %seconds% before
 * parsing. GUI lore puts the ping into %ping% but stays unparsed. The constructor calls reload, so
 * lookups work at once. Later reloads replace the whole configuration, so edited text shows on the
 * next lookup.
 */
package me.mibedex.advancedrtp.managers;

import java.io.File;
import java.util.List;

import me.mibedex.advancedrtp.utils.GUIUtil;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads messages.yml from the data folder, writing the bundled copy first when it is missing. A
 * key missing from the file shows the key itself.
 */
public class MessageManager {

    private final JavaPlugin plugin;
    private FileConfiguration messages;

    public MessageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            // Checked first because saveResource with replace false logs a warning when the file
            // already exists.
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public Component getMessage(String key) {
        return GUIUtil.parseMessage(messages.getString(key, key));
    }

    public Component getCountdownMessage(int seconds) {
        return getSecondsMessage("countdown", seconds);
    }

    public Component getCountdownActionBar(int seconds) {
        return getSecondsMessage("countdown-actionbar", seconds);
    }

    public Component getCountdownFindingMessage() {
        return getMessage("countdown-finding");
    }

    public Component getCountdownFindingActionBar() {
        return getMessage("countdown-finding-actionbar");
    }

    public Component getCooldownMessage(long seconds) {
        return getSecondsMessage("cooldown", seconds);
    }

    public Component getCooldownActionBar(long seconds) {
        return getSecondsMessage("cooldown-actionbar", seconds);
    }

    /**
     * Lore lines stay strings here; GUIUtil parses them.
     */
    public List<String> getGUILore(String world, String ping) {
        // getStringList gives an empty list for a missing world section; with ping "42", a line
        // "Ping: %ping%ms" becomes "Ping: 42ms".
        return messages.getStringList("gui-lore." + world).stream()
                .map(line -> line.replace("%ping%", ping))
                .toList();
    }

    private Component getSecondsMessage(String key, long seconds) {
        // Substitution runs before parsing, so seconds 5 in "Teleporting in %seconds%..." yields
        // "Teleporting in 5..." with the message's own formatting.
        return GUIUtil.parseMessage(messages.getString(key, key).replace("%seconds%", String.valueOf(seconds)));
    }
}
