// Stand-in for the Paper server's API (see README): a zombie takes the nearest player within 16
// blocks as its target, unless the target event is cancelled.
package org.bukkit.entity;

import java.util.Comparator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityTargetEvent;

public class Zombie extends LivingEntity {

    private boolean baby;
    private Player target;

    public Zombie(Location location) { super(location); }

    public void setBaby(boolean baby) { this.baby = baby; }

    @Override
    public void tick() {
        super.tick();
        // Once set, the target is never dropped here, unlike on the server.
        if (target != null) return;
        Bukkit.getOnlinePlayers().stream()
                .filter(p -> p.getWorld() == getWorld())
                .min(Comparator.comparingDouble(p -> p.getLocation().distance(getLocation())))
                .filter(p -> p.getLocation().distance(getLocation()) <= 16)
                .filter(p -> !Bukkit.getServer().fire(new EntityTargetEvent(this, p)).isCancelled())
                .ifPresent(p -> {
                    target = p;
                    Bukkit.getServer().print(getName() + " targets " + p.getName());
                });
    }
}
