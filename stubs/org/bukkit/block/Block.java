// Stand-in for the Paper server's API (see README): a block of the flat world, stone below
// World.GROUND and air from there up.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public record Block(Location location) {

    /**
     * One light level for the whole world, unlike the server's light per block.
     */
    public int getLightLevel() { return location.getWorld().light; }

    public BlockData getBlockData() {
        return (location.getY() < World.GROUND ? Material.STONE : Material.AIR).createBlockData();
    }
}
