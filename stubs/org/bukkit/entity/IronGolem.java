// Stand-in for the Paper server's API (see README).
package org.bukkit.entity;

import org.bukkit.Location;

public class IronGolem extends LivingEntity {

    private boolean playerCreated;
    private LivingEntity target;

    public IronGolem(Location location) { super(location, 100); }

    public void setPlayerCreated(boolean playerCreated) { this.playerCreated = playerCreated; }

    /**
     * The target is only stored, so nothing attacks.
     */
    public void setTarget(LivingEntity target) { this.target = target; }
}
