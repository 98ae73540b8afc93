/*
 * Builds and opens a chest menu with up to three random-teleport destinations: overworld, nether
 * and end. Each destination is an item whose slot, name, lore and material come from the plugin's
 * configuration and messages. openRTPGUI sizes the inventory from the configured rows, then builds
 * and places an item for each enabled world, formatting its text through parseMessage and
 * parseLore. parseMessage is public and accepts both ampersand colour codes and MiniMessage hex
 * tags.
 */
package me.mibedex.advancedrtp.utils;

import java.util.ArrayList;
import java.util.List;

import me.mibedex.advancedrtp.AdvancedRTP;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIUtil {

    private static final MiniMessage miniMessage = MiniMessage.miniMessage();
    /**
     * Ampersand serializer, so config text using "&" colour codes is understood; both serializers
     * are reused across every call.
     */
    private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.legacyAmpersand();

    public static void openRTPGUI(Player player, AdvancedRTP plugin) {
        String title = plugin.getConfigManager().getGUITitle();
        int rows = plugin.getConfigManager().getGUIRows();

        Component titleComponent = parseMessage(title);
        // Inventories are sized in whole rows of nine, so three rows give 27 slots, and every
        // configured slot must lie between 0 and rows * 9 - 1.
        Inventory gui = Bukkit.createInventory(null, rows * 9, titleComponent);
        // Ping is read once, so all three items show the same value.
        String ping = String.valueOf(player.getPing());

        // Each of the three blocks repeats the same steps for one world key, and a disabled world
        // leaves its slot empty. The last getMaterial argument is the fallback used when no valid
        // material is configured.
        if (plugin.getConfigManager().isWorldEnabled("overworld")) {
            int slot = plugin.getConfigManager().getSlot("overworld");
            String displayName = plugin.getConfigManager().getWorldDisplayName("overworld");
            List<String> lore = plugin.getMessageManager().getGUILore("overworld", ping);
            Material material = getMaterial(plugin, "overworld", Material.GRASS_BLOCK);

            ItemStack item = new ItemStack(material);
            ItemMeta meta = item.getItemMeta();
            // Without meta the item is still placed, but as a plain block with no custom name or
            // lore.
            if (meta != null) {
                // Minecraft shows custom item names in italics by default, so italic is switched
                // off explicitly.
                meta.displayName(parseMessage(displayName).decoration(TextDecoration.ITALIC, false));
                meta.lore(parseLore(lore));
                item.setItemMeta(meta);
            }
            gui.setItem(slot, item);
        }

        if (plugin.getConfigManager().isWorldEnabled("nether")) {
            int slot = plugin.getConfigManager().getSlot("nether");
            String displayName = plugin.getConfigManager().getWorldDisplayName("nether");
            List<String> lore = plugin.getMessageManager().getGUILore("nether", ping);
            Material material = getMaterial(plugin, "nether", Material.NETHERRACK);

            ItemStack item = new ItemStack(material);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.displayName(parseMessage(displayName).decoration(TextDecoration.ITALIC, false));
                meta.lore(parseLore(lore));
                item.setItemMeta(meta);
            }
            gui.setItem(slot, item);
        }

        if (plugin.getConfigManager().isWorldEnabled("end")) {
            int slot = plugin.getConfigManager().getSlot("end");
            String displayName = plugin.getConfigManager().getWorldDisplayName("end");
            List<String> lore = plugin.getMessageManager().getGUILore("end", ping);
            Material material = getMaterial(plugin, "end", Material.END_STONE);

            ItemStack item = new ItemStack(material);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.displayName(parseMessage(displayName).decoration(TextDecoration.ITALIC, false));
                meta.lore(parseLore(lore));
                item.setItemMeta(meta);
            }
            gui.setItem(slot, item);
        }

        player.openInventory(gui);
    }

    /**
     * Reads gui.materials.<world> and upper-cases it, so "grass_block" matches GRASS_BLOCK. It
     * returns the default when the key is missing or names no Material, and warns only in the
     * second case.
     */
    private static Material getMaterial(AdvancedRTP plugin, String world, Material defaultMaterial) {
        String materialName = plugin.getConfig().getString("gui.materials." + world);
        if (materialName != null) {
            try {
                return Material.valueOf(materialName.toUpperCase());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid material for " + world + ": " + materialName);
                return defaultMaterial;
            }
        }
        return defaultMaterial;
    }

    public static Component parseMessage(String text) {
        // The legacy result is built first so it can be returned if MiniMessage parsing throws.
        Component component = legacySerializer.deserialize(text);

        // Only text with a hex tag goes through MiniMessage, after "<##" is rewritten to "<#".
        // MiniMessage output then replaces the legacy result entirely.
        if (text.contains("<#") || text.contains("<##")) {
            try {
                String miniMessageText = text.replace("<##", "<#");
                return miniMessage.deserialize(miniMessageText);
            } catch (Exception e) {
                return component;
            }
        }

        return component;
    }

    /**
     * Null or empty lore yields an empty list rather than null. Each line is parsed and
     * de-italicised like the item name.
     */
    private static List<Component> parseLore(List<String> lore) {
        List<Component> components = new ArrayList<>();
        if (lore != null && !lore.isEmpty()) {
            for (String line : lore) {
                components.add(parseMessage(line).decoration(TextDecoration.ITALIC, false));
            }
        }
        return components;
    }
}
