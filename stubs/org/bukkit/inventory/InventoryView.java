// Stand-in for Paper's API.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {

    HumanEntity getPlayer();

    Component title();
}
