// Stand-in for Paper's API.
package org.bukkit.inventory;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        // As in Paper, air has no meta.
        this.meta = type.isAir() ? null : new Meta();
    }

    public Material getType() {
        return type;
    }

    /**
     * Returns the stored meta itself, so edits apply without setItemMeta; Bukkit's getItemMeta
     * returns a copy.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    private static class Meta implements ItemMeta {

        private Component displayName;
        private List<Component> lore;

        @Override
        public Component displayName() {
            return displayName;
        }

        @Override
        public void displayName(Component displayName) {
            this.displayName = displayName;
        }

        @Override
        public List<Component> lore() {
            return lore;
        }

        @Override
        public void lore(List<Component> lore) {
            this.lore = lore;
        }
    }
}
