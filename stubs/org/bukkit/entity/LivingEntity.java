// Stand-in for the Paper server's API (see README): an entity with health and potion effects.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final double maxHealth;
    private double health;

    public LivingEntity(Location location) { this(location, 20); }

    protected LivingEntity(Location location, double maxHealth) {
        super(location);
        this.maxHealth = health = maxHealth;
    }

    public double getHealth() { return health; }

    /**
     * Any value is taken here. Paper throws IllegalArgumentException for health below 0 or above
     * the maximum.
     */
    public void setHealth(double health) { this.health = health; }

    public double getMaxHealth() { return maxHealth; }

    /** A player brought to 0 dies as the server kills players; another entity is removed. */
    public void damage(double amount, Entity source) {
        if (health <= 0) return;
        health = Math.max(0, health - amount);
        Bukkit.getServer().print(getName() + " takes " + amount + " damage, " + health + " health left");
        if (health > 0) return;
        // A non-player at 0 is just removed, with no death event or drops as Paper would give.
        if (this instanceof Player p) Bukkit.getServer().die(p);
        else remove();
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        Bukkit.getServer().print(getName() + " gets " + effect.getType() + " " + (effect.getAmplifier() + 1) + " for " + effect.getDuration() + " ticks");
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    @Override
    public void tick() {
        super.tick();
        effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() - 1, e.getAmplifier()));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }
}
