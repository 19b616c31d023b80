// Stand-in for the Paper server's API (see README): static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    static void setServer(Server running) { server = running; }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static Player getPlayerExact(String name) {
        for (Player p : getOnlinePlayers()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public static void broadcast(Component message) { server.print("broadcast: " + Server.plain(message)); }

    /**
     * The holder argument is ignored in this stub, while Paper makes it the inventory's holder.
     */
    public static Inventory createInventory(Object holder, int size, Component title) { return new Inventory(InventoryType.CHEST, size, title); }
}
