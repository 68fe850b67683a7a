/*
 * Holds fixed per-entity-type scale multipliers and pixel offsets for the entity preview. They are
 * built once in the static initializer and then frozen as immutable maps. A few types are added by
 * registry id through tryPutScale and tryPutOffset. Whether those types get an entry depends on
 * what the entity registry holds when this class is first initialized. Lookups consult
 * EntityTuningOverrides by registry id before these tables.
 */
package com.pelneto.collecteverything.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;

/**
 * Per-entity-type scale factors and pixel offsets for the entity preview.
 * Entries from {@link EntityTuningOverrides} take precedence over the
 * built-in tables. Mobs without an entry get {@code null}.
 */
public final class EntityPreviewTuning {

    /** Shared scale factor for baby previews. */
    public static final float UNIVERSAL_BABY_FACTOR = 0.85f;

    /** Per-type scale table, see {@link Scale}. */
    private static final Map<EntityType<?>, Scale> SCALES;

    /** Per-type offset table, see {@link Offset}. */
    private static final Map<EntityType<?>, Offset> OFFSETS;

    static {
        // The table is built in a mutable HashMap and then frozen by Map.copyOf. A later put for
        // the same type would replace an earlier one.
        Map<EntityType<?>, Scale> s = new HashMap<>();

        s.put(EntityTypes.CHICKEN,  Scale.both(0.75f));
        s.put(EntityTypes.FROG,     Scale.both(0.75f));
        // Turtle: the adult preview is drawn at 0.75 of normal size and the baby at 0.65.
        s.put(EntityTypes.TURTLE,   new Scale(0.75f, 0.65f));

        s.put(EntityTypes.CAT,        new Scale(0.75f, 0.55f));
        s.put(EntityTypes.OCELOT,     new Scale(0.75f, 0.65f));
        s.put(EntityTypes.WOLF,       new Scale(0.75f, 0.65f));
        s.put(EntityTypes.FOX,        new Scale(0.65f, 0.6f));
        s.put(EntityTypes.PANDA,      new Scale(0.75f, 0.65f));
        s.put(EntityTypes.POLAR_BEAR, Scale.both(0.75f));
        s.put(EntityTypes.RABBIT,     new Scale(0.6f, 0.55f));

        s.put(EntityTypes.HORSE,         Scale.both(0.8f));
        s.put(EntityTypes.DONKEY,        new Scale(0.8f, 0.6f));
        s.put(EntityTypes.MULE,          new Scale(0.8f, 0.6f));
        // babyOnly leaves the adult at 1.0, so only the baby llama shrinks, to 0.75.
        s.put(EntityTypes.LLAMA,         Scale.babyOnly(0.75f));
        s.put(EntityTypes.TRADER_LLAMA,  Scale.babyOnly(0.75f));
        s.put(EntityTypes.SKELETON_HORSE, Scale.babyOnly(0.7f));
        s.put(EntityTypes.ZOMBIE_HORSE,  Scale.babyOnly(0.7f));

        s.put(EntityTypes.PIG,    new Scale(0.85f, 0.75f));

        s.put(EntityTypes.COW,       Scale.babyOnly(0.78f));
        s.put(EntityTypes.SHEEP,     Scale.babyOnly(0.85f));
        s.put(EntityTypes.MOOSHROOM, Scale.both(0.85f));
        s.put(EntityTypes.BEE,       Scale.babyOnly(0.85f));

        s.put(EntityTypes.AXOLOTL,    Scale.both(0.75f));
        s.put(EntityTypes.DOLPHIN,    new Scale(0.75f, 0.6f));
        s.put(EntityTypes.SQUID,      new Scale(0.4f, 0.35f));
        s.put(EntityTypes.GLOW_SQUID, new Scale(0.4f, 0.35f));
        s.put(EntityTypes.SNIFFER,    Scale.both(0.65f));

        // adultOnly is the mirror case: the adult spider shrinks to 0.75 and the baby keeps 1.0.
        s.put(EntityTypes.SPIDER,     Scale.adultOnly(0.75f));
        s.put(EntityTypes.CAVE_SPIDER, Scale.adultOnly(0.55f));
        s.put(EntityTypes.PHANTOM,    Scale.adultOnly(0.7f));

        // Types that may be missing from the registry are looked up by id.
        s.put(EntityTypes.GHAST,        Scale.adultOnly(0.65f));
        // This is equal to Scale.both(0.7f), since both fields are 0.7.
        tryPutScale(s, "happy_ghast",        new Scale(0.7f, 0.7f));
        tryPutScale(s, "nautilus",           Scale.both(0.7f));
        tryPutScale(s, "zombie_nautilus",    Scale.both(0.7f));
        tryPutScale(s, "copper_golem",       Scale.adultOnly(0.65f));

        s.put(EntityTypes.GUARDIAN,         Scale.adultOnly(0.65f));
        s.put(EntityTypes.ELDER_GUARDIAN,   Scale.adultOnly(0.65f));

        s.put(EntityTypes.HOGLIN,  Scale.both(0.75f));
        s.put(EntityTypes.ZOGLIN,  Scale.both(0.75f));
        s.put(EntityTypes.SHULKER, Scale.adultOnly(0.75f));

        s.put(EntityTypes.ENDERMITE,   Scale.adultOnly(0.7f));
        s.put(EntityTypes.SILVERFISH,  Scale.adultOnly(0.5f));

        s.put(EntityTypes.RAVAGER,     Scale.adultOnly(0.65f));
        s.put(EntityTypes.WITCH,       Scale.adultOnly(0.85f));
        s.put(EntityTypes.WARDEN,      Scale.adultOnly(0.85f));
        s.put(EntityTypes.ALLAY,       Scale.adultOnly(0.65f));
        // A factor above 1 enlarges the model: the adult dragon is drawn at 1.5 times its size.
        s.put(EntityTypes.ENDER_DRAGON,Scale.adultOnly(1.5f));

        // Map.copyOf rejects null keys and values. tryPutScale only puts a type it actually found,
        // so no null reaches this call.
        SCALES = Map.copyOf(s);

        Map<EntityType<?>, Offset> o = new HashMap<>();
        o.put(EntityTypes.AXOLOTL,        Offset.both(-1, 0));
        o.put(EntityTypes.ALLAY,          Offset.adultOnly(-1, -1));
        o.put(EntityTypes.BAT,            Offset.adultOnly(0, -1));
        o.put(EntityTypes.FOX,            Offset.both(-1, 0));
        o.put(EntityTypes.PIG,            Offset.adultOnly(1, 0));
        // Cow: the adult shifts 1 pixel in x, and the baby shifts 1 in x and 2 in y.
        o.put(EntityTypes.COW,            new Offset(1, 0, 1, 2));
        o.put(EntityTypes.MOOSHROOM,      new Offset(0, 2, 0, 4));
        o.put(EntityTypes.CHICKEN,        Offset.both(0, 1));
        o.put(EntityTypes.RABBIT,         Offset.both(0, 2));
        o.put(EntityTypes.COD,            Offset.adultOnly(-1, 0));
        o.put(EntityTypes.DOLPHIN,        Offset.adultOnly(-1, 0));
        o.put(EntityTypes.TROPICAL_FISH,  Offset.adultOnly(0, 2));
        o.put(EntityTypes.HORSE,          Offset.babyOnly(0, 1));
        o.put(EntityTypes.DONKEY,         Offset.babyOnly(0, 4));
        o.put(EntityTypes.MULE,           Offset.babyOnly(0, 4));
        o.put(EntityTypes.LLAMA,          Offset.babyOnly(0, 3));
        o.put(EntityTypes.TRADER_LLAMA,   Offset.babyOnly(0, 3));
        o.put(EntityTypes.VILLAGER,       Offset.both(0, 2));
        o.put(EntityTypes.ZOMBIE_VILLAGER, Offset.both(0, 2));
        o.put(EntityTypes.WANDERING_TRADER, Offset.both(0, 2));
        o.put(EntityTypes.BEE,            Offset.babyOnly(0, 4));
        o.put(EntityTypes.ELDER_GUARDIAN, Offset.adultOnly(-2, 0));
        o.put(EntityTypes.GUARDIAN,       Offset.adultOnly(-1, 0));
        o.put(EntityTypes.VEX,            Offset.adultOnly(-1, 0));
        o.put(EntityTypes.GHAST,          Offset.adultOnly(0, -4));
        // Squid: the adult moves -2 in y and the baby -1; neither moves in x.
        o.put(EntityTypes.SQUID,          new Offset(0, -2, 0, -1));
        o.put(EntityTypes.GLOW_SQUID,     new Offset(0, -2, 0, -1));
        o.put(EntityTypes.WARDEN,         Offset.adultOnly(0, 1));
        o.put(EntityTypes.WITCH,          Offset.adultOnly(0, 2));
        o.put(EntityTypes.WITHER,         Offset.adultOnly(0, 3));
        o.put(EntityTypes.HOGLIN,         Offset.both(1, 0));
        o.put(EntityTypes.ZOGLIN,         Offset.both(1, 0));
        o.put(EntityTypes.MAGMA_CUBE,     Offset.adultOnly(0, -1));
        o.put(EntityTypes.PHANTOM,        Offset.adultOnly(1, 0));
        o.put(EntityTypes.SNIFFER,        Offset.babyOnly(1, 1));
        // As with the scale entries, these ids are skipped when the registry has no such type.
        tryPutOffset(o, "copper_golem",    Offset.adultOnly(0, 3));
        tryPutOffset(o, "nautilus",        Offset.both(-1, 0));
        tryPutOffset(o, "zombie_nautilus", Offset.both(-1, 0));

        // This is frozen like SCALES, so neither built-in table changes after class
        // initialization.
        OFFSETS = Map.copyOf(o);
    }

    /**
     * Model-scale multipliers, separately for the adult and the baby
     * preview. {@code 1.0f} leaves that form unchanged.
     */
    public record Scale(float adult, float baby) {
        /**
         * The same factor applies to the adult and the baby.
         */
        public static Scale both(float factor) {
            return new Scale(factor, factor);
        }

        public static Scale babyOnly(float factor) {
            return new Scale(1.0f, factor);
        }

        public static Scale adultOnly(float factor) {
            return new Scale(factor, 1.0f);
        }
    }

    /**
     * Pixel offsets of the preview, separately for the adult and the baby
     * form. {@code 0} leaves that axis unchanged.
     */
    public record Offset(int adultX, int adultY, int babyX, int babyY) {
        /**
         * The same shift applies to both forms: both(-1, 0) gives Offset(-1, 0, -1, 0).
         */
        public static Offset both(int x, int y) {
            return new Offset(x, y, x, y);
        }

        /**
         * The form that is not named gets 0, 0, so it stays in place.
         */
        public static Offset babyOnly(int x, int y) {
            return new Offset(0, 0, x, y);
        }

        public static Offset adultOnly(int x, int y) {
            return new Offset(x, y, 0, 0);
        }
    }

    /**
     * Holds only static members and cannot be instantiated.
     */
    private EntityPreviewTuning() {}

    /**
     * For example, if EntityTuningOverrides has a Scale for the cow's id, that value is returned
     * instead of babyOnly(0.78f). If the registry gives no key, the override step is skipped.
     */
    public static Scale scaleFor(EntityType<?> type) {
        var entityId = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (entityId != null) {
            var ovr = EntityTuningOverrides.scaleFor(entityId);
            if (ovr != null) {
                return ovr;
            }
        }
        // This is null when the type is in neither source, so callers must handle a missing scale.
        return SCALES.get(type);
    }

    /**
     * Works the same way as scaleFor, but against the offset override and the OFFSETS table.
     */
    public static Offset offsetFor(EntityType<?> type) {
        var entityId = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (entityId != null) {
            var ovr = EntityTuningOverrides.offsetFor(entityId);
            if (ovr != null) {
                return ovr;
            }
        }
        // Null for a type with no override and no built-in offset.
        return OFFSETS.get(type);
    }

    /** Conditional puts — silently skip the entry if the entity type isn't
     *  registered or the lookup fails. */
    private static void tryPutScale(Map<EntityType<?>, Scale> scales,
                                    String entityId, Scale scale) {
        // Any Throwable is swallowed, not only a missing id, so a failed lookup cannot abort class
        // initialization; the entry is simply omitted.
        try {
            EntityType<?> t = BuiltInRegistries.ENTITY_TYPE
                .getOptional(Identifier.withDefaultNamespace(entityId))
                .orElse(null);
            // An id that is absent from the registry gives null here and adds nothing.
            if (t != null) scales.put(t, scale);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The offset counterpart of tryPutScale, with the same skip-on-failure rules.
     */
    private static void tryPutOffset(Map<EntityType<?>, Offset> offsets,
                                     String entityId, Offset offset) {
        try {
            EntityType<?> t = BuiltInRegistries.ENTITY_TYPE
                .getOptional(Identifier.withDefaultNamespace(entityId))
                .orElse(null);
            // The put happens only for a resolved type, keeping nulls out of the later Map.copyOf.
            if (t != null) offsets.put(t, offset);
        } catch (Throwable ignored) {
        }
    }
}
