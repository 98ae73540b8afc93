// Stand-in for Paper's API.
package org.bukkit.block;

/**
 * Bukkit defines many more faces.
 */
public enum BlockFace {
    UP(1),
    DOWN(-1);

    private final int modY;

    BlockFace(int modY) {
        this.modY = modY;
    }

    public int getModY() {
        return modY;
    }
}
