// Stand-in for the Paper server's API (see README): slots, empty ones null, and the title a view
// shows.
package org.bukkit.inventory;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {

    private final InventoryType type;
    private final ItemStack[] slots;
    private final Component title;

    public Inventory(InventoryType type, int size, Component title) {
        this.type = type;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryType getType() { return type; }

    public Component title() { return title; }

    public int getSize() { return slots.length; }

    public ItemStack getItem(int slot) { return slots[slot]; }

    public void setItem(int slot, ItemStack item) { slots[slot] = item; }

    /** Puts each item in the first empty slot; an item finding none is not added. */
    public void addItem(ItemStack... items) {
        // Unlike the server's, never merges stacks and returns no leftover map.
        for (ItemStack item : items) {
            int free = Arrays.asList(slots).indexOf(null);
            if (free >= 0) slots[free] = item;
        }
    }

    public ItemStack[] getContents() { return slots.clone(); }

    public void clear() { Arrays.fill(slots, null); }
}
