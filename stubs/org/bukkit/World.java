// Stand-in for the Paper server's API (see README): the one flat world. It prints what happens in it
// through the server, and only counts sounds and particles.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;

public class World {

    /** The lowest layer of air: blocks below it are stone. */
    public static final int GROUND = 64;

    private final List<Entity> entities = new ArrayList<>();
    public boolean storm;
    public int light = 15;
    public int sounds, particles;

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> living = new ArrayList<>();
        for (Entity e : entities) if (e instanceof LivingEntity le) living.add(le);
        return living;
    }

    public void add(Entity entity) {
        entities.add(entity);
        Bukkit.getServer().print("spawned " + entity.getName() + " at " + entity.getLocation());
    }

    public void remove(Entity entity) {
        if (entities.remove(entity)) Bukkit.getServer().print("removed " + entity.getName());
    }

    /** One tick of every entity's timers. */
    void tick() {
        for (Entity e : getEntities()) e.tick();
    }

    public boolean hasStorm() { return storm; }

    /**
     * Always 63 here, whatever the column, where Paper looks up the highest solid block at that
     * spot.
     */
    public int getHighestBlockYAt(Location location) { return GROUND - 1; }

    public void playSound(Location location, Sound sound, float volume, float pitch) { sounds++; }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) { sounds++; }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    /** Refuses a particle whose data is missing or of the wrong type, as the server does. */
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        if (particle.getDataType() != Void.class && !particle.getDataType().isInstance(data)) {
            throw new IllegalArgumentException("missing required data " + particle.getDataType().getName());
        }
        particles++;
    }

    /**
     * Only prints. Paper spawns a real bolt that can damage nearby entities and start fires.
     */
    public void strikeLightning(Location location) { Bukkit.getServer().print("lightning at " + location); }

    public void strikeLightningEffect(Location location) {
        Bukkit.getServer().print("lightning effect at " + location);
    }

    /**
     * Only prints and always returns true. Paper damages nearby entities, can break blocks, and
     * returns false when the explosion is cancelled.
     */
    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source) {
        Bukkit.getServer().print("explosion of power " + power + (setFire ? " with fire" : "") + " at " + location);
        return true;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getConstructor(Location.class).newInstance(location);
            add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot spawn " + type.getSimpleName(), e);
        }
    }

    public Entity spawnEntity(Location location, EntityType type) { return spawn(location, type.getEntityClass()); }

    /**
     * The block data is ignored here, while Paper makes the falling block of that material.
     */
    public FallingBlock spawnFallingBlock(Location location, BlockData data) { return spawn(location, FallingBlock.class); }
}
