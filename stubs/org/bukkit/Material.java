// Stand-in for Paper's API: the materials that the plug-in, its config and the stand-in's terrain name.
package org.bukkit;

public enum Material {
    AIR(false),
    STONE(true),
    GRASS_BLOCK(true),
    WATER(false),
    LAVA(false),
    FIRE(false),
    CACTUS(true),
    MAGMA_BLOCK(true),
    NETHERRACK(true),
    BEDROCK(true),
    END_STONE(true);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isAir() {
        return this == AIR;
    }
}
