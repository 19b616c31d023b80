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

        // Ticks at 20 per second, so passives are first ticked after 5 seconds and then every 5
        // seconds on the main thread.
        Bukkit.getScheduler().runTaskTimer(this, () -> scrollListener.tickPassives(), 100L, 100L);

        getLogger().info("ScrollsRPG enabled! 6 Scroll system with Passives/Attacks/Ultimates/Support.");

        Bukkit.broadcast(MiniMessage.miniMessage().deserialize("<#FFD700>[ScrollsRPG] <#AAAAAA>The ancient scrolls have awakened..."));
    }

    @Override
    public void onDisable() {
        // Save runs before clearAll because clearAll also saves; the reverse order would write an
        // empty players section.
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
