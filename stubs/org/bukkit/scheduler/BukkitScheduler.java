// Stand-in for the Paper server's API (see README): runs tasks as the server advances its ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long now;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) { runTaskTimer(plugin, task, delay, 0); }

    /** First run after delay ticks (at least one), then every period ticks; no repeat when period is 0. */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitRunnable runnable = task instanceof BukkitRunnable r ? r : new BukkitRunnable() {
            @Override
            public void run() { task.run(); }
        };
        runnable.due = now + Math.max(1, delay);
        // The server repeats every tick for period 0; here it runs once.
        runnable.period = period;
        tasks.add(runnable);
    }

    /** How many tasks are waiting, the passive timer included. */
    public int pending() { return tasks.size(); }

    public void tick() {
        now++;
        for (BukkitRunnable r : new ArrayList<>(tasks)) {
            if (!r.cancelled && r.due <= now) {
                r.run();
                r.due = now + r.period;
                if (r.period <= 0) r.cancel();
            }
            if (r.cancelled) tasks.remove(r);
        }
    }
}
