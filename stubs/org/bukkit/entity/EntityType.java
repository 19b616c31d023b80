// Stand-in for the Paper server's API (see README): the entity types spawned by type.
package org.bukkit.entity;

public enum EntityType {
    /**
     * Only these two types; the server's enum lists every entity type.
     */
    IRON_GOLEM(IronGolem.class), ZOMBIE(Zombie.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) { this.entityClass = entityClass; }

    public Class<? extends Entity> getEntityClass() { return entityClass; }
}
