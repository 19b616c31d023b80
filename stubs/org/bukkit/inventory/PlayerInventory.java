// Stand-in for the Paper server's API (see README): 36 slots, slot 0 held in the main hand.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {

    public PlayerInventory() { super(InventoryType.PLAYER, 36, Component.text("Inventory")); }

    /** Air for an empty hand, as on the server. */
    public ItemStack getItemInMainHand() {
        // Slot 0 always, not the selected one.
        ItemStack held = getItem(0);
        return held != null ? held : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
