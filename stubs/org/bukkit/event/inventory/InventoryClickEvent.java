// Stand-in for the Paper server's API (see README): a click on a slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Only the slot and the shift flag are recorded. Paper's event also reports the click type, the
 * action and the hotbar key.
 */
public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private final boolean shift;

    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, boolean shift) {
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
        this.shift = shift;
    }

    public LivingEntity getWhoClicked() { return view.getPlayer(); }

    public InventoryView getView() { return view; }

    public Inventory getClickedInventory() { return clicked; }

    public ItemStack getCurrentItem() { return clicked.getItem(slot); }

    public boolean isShiftClick() { return shift; }

    public ItemStack getCursor() { return view.getPlayer().getItemOnCursor(); }
}
