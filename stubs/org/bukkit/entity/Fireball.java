// Stand-in for the Paper server's API (see README): a fireball, launched but not flying.
package org.bukkit.entity;

import org.bukkit.Location;

public class Fireball extends Entity {

    private float yield = 1;
    private boolean incendiary = true;

    public Fireball(Location location) { super(location); }

    public void setYield(float yield) { this.yield = yield; }

    public void setIsIncendiary(boolean incendiary) { this.incendiary = incendiary; }
}
