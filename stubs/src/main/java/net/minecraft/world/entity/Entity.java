// Stand-in for Minecraft's Entity: only what Collect Everything calls; not the game.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Something in a level: a type, a position, an id. */
public abstract class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    private final Level level;
    private int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private AABB bb;
    private boolean invulnerable, invisible;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        refreshDimensions();
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        refreshDimensions();
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void refreshDimensions() {
        float scale = dimensionScale();
        double w = type.getWidth() * scale / 2, h = type.getHeight() * scale;
        bb = new AABB(x - w, y, z - w, x + w, y + h, z + w);
    }

    protected float dimensionScale() {
        return 1f;
    }

    public Component getName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public boolean isInvisible() {
        return invisible;
    }

    /**
     * Stand-in only (not in the game): sets one console key ({@code kill <entity> key=value ...}).
     * A flag given without {@code =value} arrives as {@code "true"}. Returns false for a key this entity
     * does not know; throws IllegalArgumentException (with a message) for a value it cannot use.
     * Subclasses add their keys and defer to super for the rest.
     */
    public boolean applyKey(String key, String value) {
        switch (key) {
            case "invulnerable" -> invulnerable = Boolean.parseBoolean(value);
            case "invisible" -> invisible = Boolean.parseBoolean(value);
            default -> {
                return false;
            }
        }
        return true;
    }

    protected static <E extends Enum<E>> E parseEnum(Class<E> cls, String value) {
        for (E e : cls.getEnumConstants()) {
            if (e.name().equalsIgnoreCase(value) || String.valueOf(e.ordinal()).equals(value)) return e;
        }
        throw new IllegalArgumentException("Unknown " + cls.getSimpleName() + " " + value);
    }

    protected static DyeColor parseDye(String value) {
        return parseEnum(DyeColor.class, value);
    }

    /** The registry entry {@code id} (default namespace minecraft) of this entity's level. */
    protected <T> Holder<T> lookup(ResourceKey<Registry<T>> registry, String id) {
        ResourceKey<T> key = ResourceKey.create(registry, Identifier.parse(id));
        return level.registryAccess().lookupOrThrow(registry).get(key)
                .orElseThrow(() -> new IllegalArgumentException("Unknown " + registry.identifier().getPath() + " " + id));
    }

    /** The entry {@code id} of the level's registry, else its first entry; null without a level or entries. */
    protected <T> Holder<T> defaultVariant(ResourceKey<Registry<T>> registry, String id) {
        if (level == null) return null;
        return level.registryAccess().lookup(registry).flatMap(r -> r.get(ResourceKey.create(registry, Identifier.withDefaultNamespace(id)))
                .map(h -> (Holder<T>) h).or(() -> r.listElements().findFirst())).orElse(null);
    }
}
