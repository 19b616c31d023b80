// Stand-in for the Paper server's API (see README): an arrow, launched but not flying.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.Location;

public class Arrow extends Entity {

    private double damage = 2;
    private Color color;

    public Arrow(Location location) { super(location); }

    /**
     * Only stored; the arrow never hits anything, so the damage has no effect.
     */
    public void setDamage(double damage) { this.damage = damage; }

    public void setColor(Color color) { this.color = color; }
}
