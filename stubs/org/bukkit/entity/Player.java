// Stand-in for the Paper server's API (see README): a player. What it is sent is printed through
// the server; its state fields are set by the launcher's actions.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory crafting = new Inventory(InventoryType.CRAFTING, 5, Component.text("Crafting"));
    private final PersistentDataContainer data = new PersistentDataContainer();
    private InventoryView openView;
    private ItemStack cursor;
    public boolean online, op, sneaking, inWater, onGround = true;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    /** Derived from the name, as an offline-mode server does, so it is the same in every run. */
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    public boolean isOnline() { return online; }
    public boolean isSneaking() { return sneaking; }
    public boolean isInWater() { return inWater; }
    public boolean isOnGround() { return onGround; }

    /** Every permission is granted to operators alone, as plugin.yml declares scrolls.admin. */
    @Override
    public boolean hasPermission(String permission) { return op; }

    public PlayerInventory getInventory() { return inventory; }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public void sendMessage(Component message) { print("chat: " + Server.plain(message)); }

    @Override
    public void sendActionBar(Component message) { print("action bar: " + Server.plain(message)); }

    @Override
    public void showTitle(Title title) { print("title: " + Server.plain(title.title()) + " / " + Server.plain(title.subtitle())); }

    private void print(String line) { Bukkit.getServer().print(name + " " + line); }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(this, inventory);
        print("opens menu: " + openView.getTitle());
        return openView;
    }

    /** The open menu's view, or the view of the player's own crafting grid when none is open. */
    public InventoryView getOpenInventory() { return openView != null ? openView : new InventoryView(this, crafting); }

    /**
     * No close event is fired here, unlike the server's InventoryCloseEvent.
     */
    public void closeInventory() { openView = null; }

    public ItemStack getItemOnCursor() { return cursor; }

    public void setItemOnCursor(ItemStack item) { cursor = item; }

    public void sendBlockChange(Location location, BlockData block) { print("sees " + block.material() + " at " + location); }

    /**
     * Standing eye height even when sneaking, whereas the server lowers the eyes.
     */
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    /** Spawns the projectile at the eyes, moving along the look direction. */
    public <T extends Entity> T launchProjectile(Class<T> type) {
        T projectile = getWorld().spawn(getEyeLocation(), type);
        projectile.setVelocity(getLocation().getDirection());
        return projectile;
    }

    /** The nearest living entity within range whose body centre lies within 1.5 blocks of the line of sight. */
    public Entity getTargetEntity(int range) {
        Vector eye = getEyeLocation().toVector(), dir = getLocation().getDirection();
        Entity nearest = null;
        double best = range;
        for (LivingEntity e : getWorld().getLivingEntities()) {
            Vector to = e.getLocation().add(0, 1, 0).toVector().subtract(eye);
            double along = to.dot(dir);
            if (e != this && along >= 0 && along <= best && to.clone().subtract(dir.clone().multiply(along)).length() <= 1.5) {
                nearest = e;
                best = along;
            }
        }
        return nearest;
    }
}
