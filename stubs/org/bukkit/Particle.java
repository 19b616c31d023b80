// Stand-in for the Paper server's API (see README): the particles the plug-in spawns, and the data
// each needs.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Particle {
    ASH, BLOCK(BlockData.class), BUBBLE, BUBBLE_POP, DRIPPING_WATER, ELECTRIC_SPARK, END_ROD, FLAME,
    HAPPY_VILLAGER, LAVA, SOUL, SOUL_FIRE_FLAME, SPLASH, SQUID_INK, TOTEM_OF_UNDYING, WAX_ON;

    private final Class<?> dataType;

    Particle() { this(Void.class); }

    Particle(Class<?> dataType) { this.dataType = dataType; }

    public Class<?> getDataType() { return dataType; }
}
