// Stand-in for a chest inventory on a Paper server, and the view of it that a player has open.
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandinInventory implements Inventory {

    private final Component title;
    private final ItemStack[] items;

    StandinInventory(int size, Component title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // Keeps this very stack, where Paper stores a copy, so later changes to it show in the
        // slot.
        items[index] = item;
    }

    record View(Player player, StandinInventory inventory) implements InventoryView {

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public Component title() {
            return inventory.title;
        }
    }
}
