// Stand-in for the Paper server's API (see README): an item. Unlike the server's, getItemMeta
// hands out the item's own meta, not a copy.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        this.meta = type == Material.AIR ? null : new ItemMeta();
    }

    public Material getType() { return type; }

    /** Null for air, as on the server. */
    public ItemMeta getItemMeta() { return meta; }

    public boolean setItemMeta(ItemMeta meta) {
        // Keeps this very meta; the server stores a copy.
        this.meta = meta;
        return true;
    }

    @Override
    public String toString() {
        Component name = meta == null ? null : meta.displayName();
        return type + (name == null ? "" : " \"" + Server.plain(name) + "\"");
    }
}
