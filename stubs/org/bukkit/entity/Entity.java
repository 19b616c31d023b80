// Stand-in for the Paper server's API (see README): an entity of the flat world. Only its timers
// run; it does not move.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {

    private static int lastId;

    private final int id = ++lastId;
    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private Component customName;
    private boolean customNameVisible, glowing;

    public Entity(Location location) { this.location = location.clone(); }

    /** The custom name when one is set, else the type and a number. */
    public String getName() { return customName != null ? Server.plain(customName) : getClass().getSimpleName() + "#" + id; }

    public UUID getUniqueId() { return uniqueId; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public void teleport(Location to) { location = to.clone(); }

    public Vector getVelocity() { return velocity.clone(); }

    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public int getFireTicks() { return fireTicks; }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
        Bukkit.getServer().print(getName() + " is on fire for " + ticks + " ticks");
    }

    /**
     * Only printed; the server keeps the freeze ticks and counts them down.
     */
    public void setFreezeTicks(int ticks) { Bukkit.getServer().print(getName() + " is frozen for " + ticks + " ticks"); }

    public void customName(Component name) { customName = name; }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public void setGlowing(boolean glowing) { this.glowing = glowing; }

    public void remove() { getWorld().remove(this); }

    /** One server tick of the entity's timers. */
    public void tick() {
        if (fireTicks > 0) fireTicks--;
    }
}
