// Stand-in for the Paper server's API (see README): the materials the plug-in and the flat world use.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, BLACK_STAINED_GLASS_PANE, DIAMOND_SWORD, GLOWSTONE_DUST, GOLDEN_APPLE, ICE, IRON_SWORD,
    NETHERITE_SWORD, NETHER_STAR, PAPER, POINTED_DRIPSTONE, STONE, STONE_BRICKS;

    public BlockData createBlockData() { return new BlockData(this); }
}
