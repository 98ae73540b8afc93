// Stand-in for Paper's API.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface Player extends HumanEntity, CommandSender {

    UUID getUniqueId();

    Location getLocation();

    int getPing();

    EntityScheduler getScheduler();

    CompletableFuture<Boolean> teleportAsync(Location location);

    void playSound(Location location, Sound sound, float volume, float pitch);

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
