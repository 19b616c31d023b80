// Stand-in for the Paper server's API (see README).
package org.bukkit.inventory.meta;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private final PersistentDataContainer data = new PersistentDataContainer();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Component displayName;
    private List<Component> lore;
    private Boolean glintOverride;

    public Component displayName() { return displayName; }

    public void displayName(Component name) { displayName = name; }

    public List<Component> lore() { return lore; }

    /**
     * Keeps the caller's own list, whereas Paper stores a converted copy that later edits to the
     * list do not affect.
     */
    public void lore(List<Component> lines) { lore = lines; }

    public Boolean getEnchantmentGlintOverride() { return glintOverride; }

    public void setEnchantmentGlintOverride(Boolean glint) { glintOverride = glint; }

    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }

    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
