// Stand-in for the Paper server's API (see README): what a player has open.
package org.bukkit.inventory;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public record InventoryView(Player getPlayer, Inventory getTopInventory) {

    /** The top inventory's title as plain text. */
    public String getTitle() { return Server.plain(getTopInventory.title()); }
}
