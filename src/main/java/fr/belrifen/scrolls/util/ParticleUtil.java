package fr.belrifen.scrolls.util;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.data.BlockData;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ParticleUtil {

    public static void spiral(Location center, Particle particle, double height, double radius, int ticks, JavaPlugin plugin) {
        new BukkitRunnable() {
            int tick = 0;

            @Override
            public void run() {
                // One step a tick for the given number of ticks, then the task stops itself.
                if (tick >= ticks) { cancel(); return; }
                // With ticks 0 or less, the task cancels on its first run, so the division below
                // never sees 0. With height 3 and ticks 10, y runs 0.3, 0.6 … 3.0, and the angle
                // turns 0.5 radians a tick.
                double angle = tick * 0.5;
                // The helix rises evenly and reaches the full height on its last step.
                double y = height * (tick + 1) / ticks;
                // Cloned because add moves the Location it is called on, and center is reused
                // every tick.
                spawn(center.clone().add(Math.cos(angle) * radius, y, Math.sin(angle) * radius), particle);
                tick++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    public static void circle(Location center, Particle particle, int points, double radius, JavaPlugin plugin) {
        for (int i = 0; i < points; i++) {
            // With points 4 the angles are 0, π/2, π and 3π/2; with points 0 nothing is drawn.
            double angle = 2 * Math.PI * i / points;
            spawn(center.clone().add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius), particle);
        }
    }

    public static void shockwave(Location center, Particle particle, double radius, int ticks, JavaPlugin plugin) {
        new BukkitRunnable() {
            int tick = 0;

            @Override
            public void run() {
                if (tick >= ticks) { cancel(); return; }
                // One ring a tick, growing evenly until the last one reaches the full radius.
                circle(center, particle, 32, radius * (tick + 1) / ticks, plugin);
                tick++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    public static void sphere(Location center, Particle particle, int points, double radius, JavaPlugin plugin) {
        for (int i = 0; i < points; i++) {
            // Points climb evenly from the bottom pole to the top one, turning by the golden angle
            // so they spread over the whole surface.
            double y = 1 - 2 * (i + 0.5) / points;
            // With points 4, y runs 0.75, 0.25, -0.25, -0.75; ring is the circle's radius at that
            // height, about 0.66 at y 0.75.
            double ring = Math.sqrt(1 - y * y);
            // 3 - √5 radians is the golden angle, about 2.4.
            double angle = i * Math.PI * (3 - Math.sqrt(5));
            spawn(center.clone().add(Math.cos(angle) * ring * radius, y * radius, Math.sin(angle) * ring * radius), particle);
        }
    }

    private static void spawn(Location loc, Particle particle) {
        // A particle that needs block data, such as BLOCK, gets stone's, like the listener's own
        // BLOCK call.
        if (particle.getDataType() == BlockData.class) {
            loc.getWorld().spawnParticle(particle, loc, 1, 0, 0, 0, 0, Material.STONE.createBlockData());
        } else {
            loc.getWorld().spawnParticle(particle, loc, 1, 0, 0, 0, 0);
        }
    }
}
