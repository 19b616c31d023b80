/*
 * Plays the reveal effect when a scroll type is given to a player: bell sounds, a rising particle
 * spiral, a title and a chat banner. Sounds and particles are anchored to the location captured at
 * call time, so they stay put if the player moves. Sounds and the spiral are scheduled on the
 * plugin's scheduler, so the method returns at once while they continue. The title and chat lines
 * are sent immediately.
 */
package fr.belrifen.scrolls.util;

import fr.belrifen.scrolls.scroll.ScrollType;

import java.time.Duration;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BellAnimation {

    public static void play(Player player, ScrollType type, JavaPlugin plugin) {
        World world = player.getWorld();
        Location loc = player.getLocation();

        // Three bell sounds play at 0, 10 and 20 ticks with pitch rising 0.8, 1.0, 1.2, and the
        // delayed tasks reuse the captured world and location.
        world.playSound(loc, Sound.BLOCK_BELL_USE, SoundCategory.PLAYERS, 2f, 0.8f);
        Bukkit.getScheduler().runTaskLater(plugin, () ->
            world.playSound(loc, Sound.BLOCK_BELL_RESONATE, SoundCategory.PLAYERS, 2f, 1f), 10L);
        Bukkit.getScheduler().runTaskLater(plugin, () ->
            world.playSound(loc, Sound.BLOCK_BELL_USE, SoundCategory.PLAYERS, 2f, 1.2f), 20L);

        new BukkitRunnable() {
            int ticks = 0;
            final double radius = 2.0;

            @Override
            public void run() {
                // Runs once per tick for ticks 0 through 40, which is 41 frames, and stops early
                // if the player goes offline.
                if (ticks > 40 || !player.isOnline()) { cancel(); return; }
                double angle = ticks * 0.3;
                // Radius shrinks linearly from 2.0 to 0 over 40 ticks while the angle advances 0.3
                // rad per tick, so tick 20 gives radius 1.0 at angle 6.0.
                double x = Math.cos(angle) * radius * (1 - ((double) ticks / 40));
                double z = Math.sin(angle) * radius * (1 - ((double) ticks / 40));
                // Height climbs 0.15 blocks per tick, reaching 6.0 above the start at tick 40.
                double y = ticks * 0.15;
                // Cloning keeps the shared captured location unchanged between frames, since add
                // changes the Location it is called on.
                Location particleLoc = loc.clone().add(x, y, z);
                world.spawnParticle(type.ambientParticle(), particleLoc, 3, 0.1, 0.1, 0.1, 0.02);
                world.spawnParticle(Particle.END_ROD, particleLoc, 1, 0, 0, 0, 0);
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);

        // Fades in over 200 ms, holds 2 s, then fades out over 500 ms.
        player.showTitle(Title.title(
            MiniMessage.miniMessage().deserialize("<#FFD700>A SCROLL HAS CHOSEN YOU"),
            type.displayName(),
            Title.Times.times(Duration.ofMillis(200), Duration.ofMillis(2000), Duration.ofMillis(500))
        ));

        player.sendMessage(MiniMessage.miniMessage().deserialize("<#FFD700>===================="));
        player.sendMessage(MiniMessage.miniMessage().deserialize("  <#AAAAAA>Destiny has chosen you..."));
        player.sendMessage(type.displayName());
        player.sendMessage(type.title());
        // This line is shown only for ultimate types.
        if (type.isUltimate()) player.sendMessage(
            MiniMessage.miniMessage().deserialize("  <#FF0000>THIS SCROLL BEARS THE ULTIMATE TAG"));
        player.sendMessage(MiniMessage.miniMessage().deserialize("<#FFD700>===================="));
    }
}
