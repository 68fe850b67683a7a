// Stand-in for Minecraft's EntityType: only what Collect Everything calls; not the game.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

/** A kind of entity: makes new ones, knows its size. Instances live in {@link EntityTypes}. */
public final class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final float width, height;

    EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A new entity of this type at 0,0,0, or null for types that cannot be made this way (player). */
    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored, and unlike Minecraft there is no check that the type's
        // features are enabled in the level.
        return factory == null ? null : factory.create(this, level);
    }

    public boolean canSummon() {
        return factory != null;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }
}
