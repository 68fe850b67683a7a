package com.pelneto.collecteverything.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelneto.collecteverything.CollectEverything;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;

/**
 * Loads entity-variant sources from
 * {@code data/<modid>/collect_everything/variant_sources/*.json}. Each file declares the entity
 * type, the variant registry, and whether adult/baby should be tracked separately. Loaded entries
 * go into the same {@link EntityVariantSources} store that code-registered sources use.
 *
 * <p>When two files in one reload target the same {@code entity_type}, the first-seen wins and
 * the later duplicate is skipped with a warning.
 *
 * Sample file:
 *
 * <pre>
 * data/&lt;modid&gt;/collect_everything/variant_sources/dragon.json
 * {
 *   "entity_type": "&lt;modid&gt;:dragon",
 *   "variant_registry": "&lt;modid&gt;:dragon_variant",
 *   "has_babies": false
 * }
 * </pre>
 */
public final class EntityVariantSourcesLoader implements SimpleSynchronousResourceReloadListener {
    /**
     * This is the id under which Fabric orders and identifies this reload listener.
     */
    public static final Identifier ID = Identifier.fromNamespaceAndPath("collect_everything", "variant_sources");

    private static final String FOLDER = "collect_everything/variant_sources";

    @Override
    public Identifier getFabricId() {
        return ID;
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Clear datapack-origin entries first so a removed JSON in the new resource set doesn't
        // leave a stale source dangling. API-registered entries are left intact.
        EntityVariantSources.clearDatapackOrigin();

        // Keys are full file identifiers, used only for log messages. Only files ending in ".json"
        // are read.
        Map<Identifier, Resource> resources = manager.listResources(
                FOLDER,
                location -> location.getPath().endsWith(".json")
        );
        // The seen set is per reload and only catches duplicates between files. Clashes with API
        // registrations are resolved in EntityVariantSources, where the first registration wins.
        Set<Identifier> seen = new HashSet<>();
        // Counts files that passed validation and were handed to the store, including those it
        // then ignored as duplicates of API entries.
        int loaded = 0;
        for (var entry : resources.entrySet()) {
            if (parseOne(entry.getValue(), entry.getKey(), seen)) loaded++;
        }
        if (loaded > 0) {
            CollectEverything.LOGGER.info("[Collect Everything] Loaded {} modded entity variant source(s)", loaded);
        }
    }

    /**
     * Reads one variant-source JSON and registers it. {@code seenEntityIds} tracks which entity
     * types this reload has already claimed; a later file targeting an already declared entity
     * is rejected with a warning, so the first-seen file wins.
     */
    private static boolean parseOne(Resource resource, Identifier fileId, Set<Identifier> seenEntityIds) {
        // Try-with-resources closes the stream. IO errors, malformed JSON and runtime failures
        // such as a non-boolean has_babies are all caught, so one bad file is logged and skipped
        // without aborting the reload.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(resource.open(), StandardCharsets.UTF_8))) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                CollectEverything.LOGGER.warn("[Collect Everything] Variant source {} is not a JSON object", fileId);
                return false;
            }
            JsonObject obj = root.getAsJsonObject();
            Identifier entityId = readId(obj, "entity_type", fileId);
            Identifier variantRegistryId = readId(obj, "variant_registry", fileId);
            if (entityId == null || variantRegistryId == null) {
                CollectEverything.LOGGER.warn("[Collect Everything] Variant source {} missing required entity_type or variant_registry", fileId);
                return false;
            }
            // A missing has_babies means false.
            boolean hasBabies = obj.has("has_babies") && obj.get("has_babies").getAsBoolean();

            // The entity type must already exist in the built-in registry. This check runs before
            // the seen check, so an unknown-entity file never claims the id.
            EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.getOptional(entityId).orElse(null);
            if (entityType == null) {
                CollectEverything.LOGGER.warn("[Collect Everything] Variant source {} references unknown entity_type {}", fileId, entityId);
                return false;
            }
            if (!seenEntityIds.add(entityId)) {
                CollectEverything.LOGGER.warn(
                        "[Collect Everything] Variant source {} targets entity_type {} already declared by another file in this reload — first declaration wins.",
                        fileId, entityId
                );
                return false;
            }
            // Only the key is built here; nothing checks that the variant registry exists.
            ResourceKey<? extends Registry<?>> registryKey = ResourceKey.createRegistryKey(variantRegistryId);
            EntityVariantSources.registerFromDatapack(entityType, entityId, registryKey, hasBabies);
            return true;
        } catch (IOException | RuntimeException ex) {
            CollectEverything.LOGGER.warn("[Collect Everything] Failed to read variant source {}", fileId, ex);
            return false;
        }
    }

    /**
     * Returns the parsed {@link Identifier} for a JSON field, or {@code null} when the field is
     * missing or its value isn't a parseable identifier. A malformed literal is logged at WARN.
     */
    private static Identifier readId(JsonObject obj, String key, Identifier fileId) {
        // A missing field or an object/array value returns null silently. Only unparseable strings
        // are logged.
        if (!obj.has(key) || !obj.get(key).isJsonPrimitive()) return null;
        String s = obj.get(key).getAsString();
        Identifier parsed = Identifier.tryParse(s);
        if (parsed == null) {
            CollectEverything.LOGGER.warn("[Collect Everything] Variant source {} has invalid {} id \"{}\"", fileId, key, s);
        }
        return parsed;
    }
}
