// Stand-in for the Paper server's API (see README): a falling block, which does not fall here.
package org.bukkit.entity;

import org.bukkit.Location;

public class FallingBlock extends Entity {

    private boolean dropItem = true;

    public FallingBlock(Location location) { super(location); }

    public void setDropItem(boolean dropItem) { this.dropItem = dropItem; }
}
