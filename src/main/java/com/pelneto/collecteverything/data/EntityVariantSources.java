package com.pelneto.collecteverything.data;

import com.pelneto.collecteverything.CollectEverything;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;

/**
 * Registry of entity types whose variants count as collection variants. Sources are either
 * registered in code via {@link #register} or loaded from datapacks through
 * {@link EntityVariantSourcesLoader}.
 */
public final class EntityVariantSources {
    public record Source(
            EntityType<?> entityType,
            Identifier entityId,
            ResourceKey<? extends Registry<?>> variantRegistry,
            boolean hasBabies
    ) {}

    /**
     * These three indexes must stay in step: every add and removal below touches all of them under
     * the class lock.
     */
    private static final List<Source> SOURCES = new ArrayList<>();
    private static final Map<Identifier, Source> BY_ENTITY = new HashMap<>();
    private static final Map<String, Source> BY_SYNTHETIC_PATH = new HashMap<>();
    /** Tracks which entry-ids were added via {@link #registerFromDatapack} so reloads can roll them back. */
    private static final Set<Identifier> DATAPACK_ORIGIN = new HashSet<>();

    private EntityVariantSources() {}

    public static synchronized void register(
            EntityType<?> entityType,
            Identifier entityId,
            ResourceKey<? extends Registry<?>> variantRegistry,
            boolean hasBabies
    ) {
        registerInternal(entityType, entityId, variantRegistry, hasBabies, false);
    }

    public static synchronized void registerFromDatapack(
            EntityType<?> entityType,
            Identifier entityId,
            ResourceKey<? extends Registry<?>> variantRegistry,
            boolean hasBabies
    ) {
        registerInternal(entityType, entityId, variantRegistry, hasBabies, true);
    }

    private static void registerInternal(
            EntityType<?> entityType,
            Identifier entityId,
            ResourceKey<? extends Registry<?>> variantRegistry,
            boolean hasBabies,
            boolean fromDatapack
    ) {
        // Sources are keyed by entity id. If a datapack file repeats an API-registered entity, it
        // returns before reaching DATAPACK_ORIGIN, so a reload never removes the API entry.
        Source existing = BY_ENTITY.get(entityId);
        if (existing != null) {
            boolean differentRegistry = !existing.variantRegistry().identifier().equals(variantRegistry.identifier());
            boolean differentBabies = existing.hasBabies() != hasBabies;
            // Duplicates are not fatal: the first registration wins and a conflicting
            // later one is only logged.
            if (differentRegistry || differentBabies) {
                CollectEverything.LOGGER.warn(
                        "[Collect Everything] Duplicate variant source for {} ignored — first registration wins. "
                            + "Existing: registry={} babies={}; new: registry={} babies={}.",
                        entityId,
                        existing.variantRegistry().identifier(), existing.hasBabies(),
                        variantRegistry.identifier(), hasBabies
                );
            }
            return;
        }
        Source src = new Source(entityType, entityId, variantRegistry, hasBabies);
        SOURCES.add(src);
        BY_ENTITY.put(entityId, src);
        BY_SYNTHETIC_PATH.put(syntheticPathFor(entityId), src);
        if (fromDatapack) DATAPACK_ORIGIN.add(entityId);
    }

    /** Clears all registered sources, including datapack-loaded ones. */
    public static synchronized void clear() {
        SOURCES.clear();
        BY_ENTITY.clear();
        BY_SYNTHETIC_PATH.clear();
        DATAPACK_ORIGIN.clear();
    }

    /** Drops only the datapack-loaded sources, leaving API-registered ones intact. */
    public static synchronized void clearDatapackOrigin() {
        for (Identifier id : DATAPACK_ORIGIN) {
            Source removed = BY_ENTITY.remove(id);
            if (removed != null) {
                // Removal relies on record equality, which compares all four components.
                SOURCES.remove(removed);
                BY_SYNTHETIC_PATH.remove(syntheticPathFor(id));
            }
        }
        DATAPACK_ORIGIN.clear();
    }

    public static synchronized List<Source> all() {
        // Returns a snapshot, so callers can iterate without holding the lock while registrations
        // change.
        return List.copyOf(SOURCES);
    }

    public static synchronized Source forEntity(Identifier entityId) {
        return BY_ENTITY.get(entityId);
    }

    public static synchronized Source forSyntheticPath(String entityPath) {
        return BY_SYNTHETIC_PATH.get(entityPath);
    }

    /**
     * Flat string key for a tracked entity. Vanilla paths are bare; modded entity ids get
     * namespace-prefixed, joined with ".".
     */
    public static String syntheticPathFor(Identifier entityId) {
        // Example: minecraft:cat gives "cat", while example:dragon gives "example.dragon".
        if ("minecraft".equals(entityId.getNamespace())) return entityId.getPath();
        return entityId.getNamespace() + "." + entityId.getPath();
    }

    /**
     * Encodes a variant id as a suffix scoped to {@code entityId}: the bare variant path when
     * both share a namespace and the path has no ".", and {@code "<variant_ns>.<variant_path>"}
     * otherwise. Pairs with
     * {@link #decodeVariantSuffix(Identifier, String)} for round-tripping.
     */
    public static String encodeVariantSuffix(Identifier entityId, Identifier variantId) {
        // Examples for entity minecraft:cat: variant minecraft:black gives "black", and
        // example:striped gives "example.striped". A same-namespace path containing "." is
        // prefixed as well, so decoding cannot mistake part of the path for a namespace.
        if (entityId.getNamespace().equals(variantId.getNamespace())
                && variantId.getPath().indexOf('.') < 0) return variantId.getPath();
        return variantId.getNamespace() + "." + variantId.getPath();
    }

    /**
     * Reverses {@link #encodeVariantSuffix}: splits on the first "." to reconstruct the variant
     * id's namespace, falling back to the parent entity's namespace when no "." is present or
     * the split form is not a valid {@link Identifier}.
     */
    public static Identifier decodeVariantSuffix(Identifier entityId, String suffix) {
        int dot = suffix.indexOf('.');
        // Requiring dot > 0 means a leading "." is never read as an empty namespace. Example:
        // "example.striped" gives example:striped.
        if (dot > 0) {
            Identifier parsed = Identifier.tryBuild(suffix.substring(0, dot), suffix.substring(dot + 1));
            if (parsed != null) return parsed;
        }
        // A suffix with no usable namespace, such as "black" under minecraft:cat, resolves to
        // minecraft:black.
        Identifier fallback = Identifier.tryBuild(entityId.getNamespace(), suffix);
        // When both builds fail, the strict factory is called, which rejects the suffix with an
        // exception instead of returning null.
        return fallback != null ? fallback : Identifier.fromNamespaceAndPath(entityId.getNamespace(), suffix);
    }
}
