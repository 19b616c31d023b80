// Stand-in for the Paper server's API (see README): what kind of inventory a menu is.
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, CRAFTING, PLAYER }
