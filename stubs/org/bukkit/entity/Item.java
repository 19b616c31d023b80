// Stand-in for the Paper server's API (see README): an item lying in the world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

    /**
     * Null until set, unlike a server item, which always holds a stack.
     */
    private ItemStack stack;

    public Item(Location location) { super(location); }

    public ItemStack getItemStack() { return stack; }

    public void setItemStack(ItemStack stack) { this.stack = stack; }
}
