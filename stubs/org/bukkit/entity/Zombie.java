// Stand-in for the Paper server's API (see README).
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends LivingEntity {

    private boolean baby;

    public Zombie(Location location) { super(location); }

    public void setBaby(boolean baby) { this.baby = baby; }
}
