package com.pelneto.collecteverything.client.render;

import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * In-memory, default-empty per-entity-type overrides for scale,
 * render offset, and weapon equipment, keyed by entity id.
 *
 * <p>Replace semantics on update — each table is swapped for an
 * immutable copy through a {@code volatile} reference, so readers see
 * either the old table or the new one, never a partial one.
 */
public final class EntityTuningOverrides {

    /**
     * Either hand may be null, which leaves that slot unchanged.
     */
    public record Equipment(Identifier mainHand, Identifier offHand) {}

    /**
     * Every table starts empty, so every lookup returns null until update runs.
     */
    private static volatile Map<Identifier, EntityPreviewTuning.Scale> SCALES = Map.of();
    private static volatile Map<Identifier, EntityPreviewTuning.Offset> OFFSETS = Map.of();
    private static volatile Map<Identifier, Equipment> EQUIPMENT = Map.of();

    private EntityTuningOverrides() { }

    /** Returns this entity's authored scale, or {@code null} if no
     *  override exists. */
    public static EntityPreviewTuning.Scale scaleFor(Identifier entityId) {
        return SCALES.get(entityId);
    }

    /**
     * Returns this entity's authored offset, or null if no override exists.
     */
    public static EntityPreviewTuning.Offset offsetFor(Identifier entityId) {
        return OFFSETS.get(entityId);
    }

    /** Returns this entity's authored equipment, or {@code null} if no
     *  override exists. Caller falls back to {@link EntityPreviewEquipment}
     *  hardcoded defaults. */
    public static Equipment equipmentFor(Identifier entityId) {
        return EQUIPMENT.get(entityId);
    }

    /** Current override tables. */
    public static Map<Identifier, EntityPreviewTuning.Scale> scaleSnapshot() { return SCALES; }
    public static Map<Identifier, EntityPreviewTuning.Offset> offsetSnapshot() { return OFFSETS; }
    public static Map<Identifier, Equipment> equipmentSnapshot() { return EQUIPMENT; }

    /** Replaces every override table in one call. */
    static void update(Map<Identifier, EntityPreviewTuning.Scale> scales,
                       Map<Identifier, EntityPreviewTuning.Offset> offsets,
                       Map<Identifier, Equipment> equipment) {
        // The three tables are swapped one after another. A reader running during update can see
        // new scales alongside old offsets. If a later map holds a null, Map.copyOf throws after
        // the earlier tables were already replaced.
        SCALES = Map.copyOf(scales);
        OFFSETS = Map.copyOf(offsets);
        EQUIPMENT = Map.copyOf(equipment);
    }
}
