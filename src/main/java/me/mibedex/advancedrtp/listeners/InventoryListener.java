/*
 * Turns clicks in the RTP selection GUI into teleport requests. A click counts as a GUI click when
 * the view's title, reduced to plain text, equals the configured title reduced the same way. Such
 * clicks are always cancelled, then cooldown and in-progress checks run before the clicked raw
 * slot is matched against the configured overworld, nether and end slots.
 */
package me.mibedex.advancedrtp.listeners;

import me.mibedex.advancedrtp.AdvancedRTP;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryListener implements Listener {

    private final AdvancedRTP plugin;

    public InventoryListener(AdvancedRTP plugin) {
        this.plugin = plugin;
    }

    /**
     * Non-player clickers are ignored before any title work is done.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        // Check if inventory title matches the RTP GUI title (handle colors by stripping formatting)
        String configTitle = plugin.getConfigManager().getGUITitle();
        // The configured title uses & colour codes, so it is parsed with the ampersand serializer
        // and both sides are flattened to plain text; "&8Random" and a grey "Random" title both
        // compare as "Random". Any other inventory with the same plain title is treated as the GUI
        // as well.
        Component titleComponent = event.getView().title();
        String eventTitle = PlainTextComponentSerializer.plainText().serialize(titleComponent);
        String expectedTitle = PlainTextComponentSerializer.plainText().serialize(
                LegacyComponentSerializer.legacyAmpersand().deserialize(configTitle));

        // Non-matching inventories are left untouched. From here on the click is cancelled before
        // any other check, so even refused clicks cannot take or move items.
        if (!eventTitle.equals(expectedTitle)) {
            return;
        }

        // Cancel the event to prevent item movement
        event.setCancelled(true);

        // Raw slots number the top inventory first, so clicks in the player's own inventory get
        // indexes past the GUI and match a world only if a slot is configured that high.
        int slot = event.getRawSlot();

        // Check if player is on cooldown
        if (plugin.getCooldownManager().hasCooldown(player)) {
            long remainingSeconds = plugin.getCooldownManager().getRemainingCooldownSeconds(player);
            Component cooldownMessage = plugin.getMessageManager().getCooldownMessage(remainingSeconds);
            Component cooldownActionBar = plugin.getMessageManager().getCooldownActionBar(remainingSeconds);
            if (plugin.getConfigManager().showCooldownMessages()) {
                player.sendMessage(cooldownMessage);
                player.sendActionBar(cooldownActionBar);
            }
            player.closeInventory();
            return;
        }

        // Check if player is already teleporting
        if (plugin.getTeleportManager().isTeleporting(player)) {
            Component message = plugin.getMessageManager().getMessage("already-teleporting");
            Component actionBar = plugin.getMessageManager().getMessage("already-teleporting-actionbar");
            player.sendMessage(message);
            player.sendActionBar(actionBar);
            player.closeInventory();
            return;
        }

        // Determine which world was clicked
        String worldName = null;
        // Each lookup falls back to 10, so with no slots configured all three share slot 10 and
        // the overworld branch, checked first, wins if it is enabled.
        int overworldSlot = plugin.getConfigManager().getSlot("overworld");
        int netherSlot = plugin.getConfigManager().getSlot("nether");
        int endSlot = plugin.getConfigManager().getSlot("end");

        // Order matters when slots coincide: a disabled world falls through to the next branch
        // with the same slot, so overworld off and nether on, both at 10, picks the nether. The
        // disabled message below only appears when the clicked slot belongs to some world but no
        // matching world is enabled; clicks on other slots do nothing beyond the cancel.
        if (slot == overworldSlot && plugin.getConfigManager().isWorldEnabled("overworld")) {
            worldName = plugin.getConfigManager().getWorldName("overworld");
        } else if (slot == netherSlot && plugin.getConfigManager().isWorldEnabled("nether")) {
            worldName = plugin.getConfigManager().getWorldName("nether");
        } else if (slot == endSlot && plugin.getConfigManager().isWorldEnabled("end")) {
            worldName = plugin.getConfigManager().getWorldName("end");
        }

        // If a valid world was clicked and player is not on cooldown
        if (worldName != null) {
            // Close inventory first
            player.closeInventory();
            
            // The inventory is closed just before this, so the GUI is not open during the
            // countdown.
            plugin.getTeleportManager().startTeleport(player, worldName, plugin.getCooldownManager());
        } else if (slot == overworldSlot || slot == netherSlot || slot == endSlot) {
            // World is disabled
            player.sendMessage(plugin.getMessageManager().getMessage("world-disabled"));
        }
    }
}
