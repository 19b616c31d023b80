// Stand-in for the Paper server's API (see README): a block state, here its material alone.
package org.bukkit.block.data;

import org.bukkit.Material;

public record BlockData(Material material) {}
