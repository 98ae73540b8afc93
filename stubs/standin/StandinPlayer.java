// Stand-in for a player on a Paper server: each thing the player receives or undergoes is printed
// and kept. An op has every permission.
package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StandinPlayer extends StandinSender implements Player {

    private final StandinServer server;
    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private InventoryView openInventory;
    public boolean op;
    public int ping;

    StandinPlayer(StandinServer server, String name, Location location) {
        super(name);
        this.server = server;
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        receive("chat: " + message);
    }

    @Override
    public void sendActionBar(Component message) {
        receive("action bar: " + plain(message));
    }

    @Override
    public boolean hasPermission(String name) {
        // Unlike Paper, permission defaults are ignored: a non-op lacks even default-true
        // permissions and an op has default-false ones.
        return op;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public int getPing() {
        return ping;
    }

    @Override
    public EntityScheduler getScheduler() {
        return server;
    }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Location location) {
        // Moves at once and completes true without the PlayerTeleportEvent that Paper fires and a
        // listener could cancel.
        this.location = location;
        receive("teleported to " + location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " "
                + location.getZ() + ", standing on " + location.getBlock().getRelative(BlockFace.DOWN).getType());
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound: " + sound);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        openInventory = new StandinInventory.View(this, (StandinInventory) inventory);
        StringBuilder line = new StringBuilder("opened \"" + plain(openInventory.title()) + "\":");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                line.append(" ").append(slot).append(" ").append(item.getType());
                if (meta != null) {
                    line.append(" \"").append(plain(meta.displayName())).append("\" ")
                            .append(meta.lore().stream().map(StandinSender::plain).toList());
                }
            }
        }
        receive(line.toString());
        return openInventory;
    }

    @Override
    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            receive("inventory closed");
        }
    }

    public InventoryClickEvent click(int slot) {
        InventoryClickEvent event = new InventoryClickEvent(openInventory, slot);
        server.callEvent(event);
        return event;
    }

    public void move(double dx, double dy, double dz) {
        Location to = getLocation().add(dx, dy, dz);
        server.callEvent(new PlayerMoveEvent(this, to));
        // Whatever listeners do to the event, the player ends at the offset position; Paper leaves
        // a player whose move is cancelled in place.
        location = to;
    }

    public void quit() {
        server.callEvent(new PlayerQuitEvent(this));
        server.players.remove(name);
    }
}
