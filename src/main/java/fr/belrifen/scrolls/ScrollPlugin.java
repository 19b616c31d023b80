package fr.belrifen.scrolls;

import fr.belrifen.scrolls.command.ScrollCommand;
import fr.belrifen.scrolls.listener.ScrollListener;
import fr.belrifen.scrolls.manager.ScrollManager;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ScrollPlugin extends JavaPlugin {

    private ScrollManager scrollManager;
    private ScrollListener scrollListener;

    @Override
    public void onEnable() {
        // The manager is built first since it loads scrolls.yml in its constructor, and the
        // listener and command read it through the getters.
        scrollManager = new ScrollManager(this);
        scrollListener = new ScrollListener(this);

        getServer().getPluginManager().registerEvents(scrollListener, this);

        getCommand("scroll").setExecutor(new ScrollCommand(this));

        // Ticks at 20 per second, so passives are ticked every second on the main thread, more
        // often than their shortest 40-tick effects last.
        Bukkit.getScheduler().runTaskTimer(this, () -> scrollListener.tickPassives(), 20L, 20L);

        getLogger().info("ScrollsRPG enabled! 6 Scroll system with Passives/Attacks/Ultimates/Support.");

        Bukkit.broadcast(MiniMessage.miniMessage().deserialize("<#FFD700>[ScrollsRPG] <#AAAAAA>The ancient scrolls have awakened..."));
    }

    @Override
    public void onDisable() {
        // Save runs before clearAll, which clears memory only, so scrolls.yml keeps every player.
        scrollManager.saveData();
        scrollManager.clearAll();
        getLogger().info("ScrollsRPG disabled.");
    }

    public ScrollManager getScrollManager() {
        return scrollManager;
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }
}
