package com.pelneto.collecteverything.client.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelneto.collecteverything.CollectEverything;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads per-entity preview tuning overrides (scale, offset and held items) from
 * {@code assets/<namespace>/collect_everything/entity_tuning/<entity_path>.json}
 * and hands them to {@link EntityTuningOverrides#update}.
 *
 * <p>The resource is a per-entity-id JSON descriptor so a single pack can ship
 * tuning for any entity in the registry. When several packs target the same
 * entity, the last one loaded wins.
 */
public final class EntityTuningReloadListener implements SimpleSynchronousResourceReloadListener {
    public static final Identifier ID =
            Identifier.fromNamespaceAndPath("collect_everything", "entity_tuning");

    private static final String FOLDER = "collect_everything/entity_tuning";
    /** Scales outside this band are clamped into it. */
    private static final float MIN_SCALE = 0.05f;
    private static final float MAX_SCALE = 5.0f;

    @Override
    public Identifier getFabricId() {
        return ID;
    }

    @Override
    public void onResourceManagerReload(ResourceManager mgr) {
        Map<Identifier, EntityPreviewTuning.Scale> scales = new HashMap<>();
        Map<Identifier, EntityPreviewTuning.Offset> offsets = new HashMap<>();
        Map<Identifier, EntityTuningOverrides.Equipment> equipment = new HashMap<>();

        Map<Identifier, Resource> resources = mgr.listResources(FOLDER,
                rl -> rl.getPath().endsWith(".json"));

        int folderLen = FOLDER.length() + 1; // strip "<folder>/"
        // Track every entity id a file targets so repeat overrides (later pack
        // wins) are visible in the warning log.
        Set<Identifier> seen = new HashSet<>();
        for (var entry : resources.entrySet()) {
            Identifier fileId = entry.getKey();
            String fullPath = fileId.getPath();
            // Skip paths with nothing between the folder prefix and ".json", since the substring
            // below would otherwise be empty or have negative bounds.
            if (fullPath.length() <= folderLen + ".json".length()) continue;
            // Drops the folder prefix and the 5-character ".json" suffix. For example,
            // "collect_everything/entity_tuning/axolotl.json" gives "axolotl", and a subfolder
            // file "collect_everything/entity_tuning/a/b.json" gives "a/b".
            String targetPath = fullPath.substring(folderLen, fullPath.length() - 5);
            // The file's namespace becomes the entity's namespace. A path that isn't a valid
            // identifier is skipped without a warning.
            Identifier entityId = Identifier.tryBuild(fileId.getNamespace(), targetPath);
            if (entityId == null) continue;

            // Skip ids that don't map to a known entity. Catches typos like
            // axolotl_egg when the real id is axolotl.
            if (BuiltInRegistries.ENTITY_TYPE.getOptional(entityId).isEmpty()) {
                CollectEverything.LOGGER.warn(
                        "[Collect Everything] Entity tuning {} targets unknown entity {} — override will never apply",
                        fileId, entityId);
                continue;
            }
            if (!seen.add(entityId)) {
                CollectEverything.LOGGER.warn(
                        "[Collect Everything] Entity tuning {} targets entity {} already loaded by another pack — last wins",
                        fileId, entityId);
            }

            // A file that fails to parse only loses its own entries. Other entities already
            // collected are unaffected.
            parseOne(entry.getValue(), fileId, entityId, scales, offsets, equipment);
        }

        // The maps are rebuilt from scratch on every reload, so overrides from files that have
        // been removed disappear. All three maps are published together after every file is read.
        EntityTuningOverrides.update(scales, offsets, equipment);
        int total = scales.size() + offsets.size() + equipment.size();
        // Logs only when something was loaded, so an empty resource set stays quiet.
        if (total > 0) {
            CollectEverything.LOGGER.info(
                    "[Collect Everything] Loaded entity tuning overrides ({} scale, {} offset, {} equipment)",
                    scales.size(), offsets.size(), equipment.size());
        }

        // Reset the preview caches so the next-opened preview picks up the new files.
        EntityPreviewRenderer.invalidateCaches();
    }

    /**
     * Parses a single entity tuning JSON. Schema:
     *
     * <pre>{@code
     * {
     *   "scale": { "adult": 0.295, "baby": 0.509 },
     *   "offset": { "adult_x": -2, "adult_y": -10, "baby_x": 0, "baby_y": 2 },
     *   "main_hand": "minecraft:armor_stand",
     *   "off_hand": "minecraft:lantern"
     * }
     * }</pre>
     *
     * {@code main_hand} / {@code off_hand} are item ids; an id that can't be
     * parsed is logged and ignored.
     */
    private static void parseOne(Resource resource, Identifier fileId, Identifier entityId,
                                 Map<Identifier, EntityPreviewTuning.Scale> scales,
                                 Map<Identifier, EntityPreviewTuning.Offset> offsets,
                                 Map<Identifier, EntityTuningOverrides.Equipment> equipment) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(resource.open(), StandardCharsets.UTF_8))) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                CollectEverything.LOGGER.warn("[Collect Everything] Entity tuning {} is not a JSON object — skipping", fileId);
                return;
            }
            JsonObject obj = root.getAsJsonObject();

            if (obj.has("scale") && obj.get("scale").isJsonObject()) {
                JsonObject s = obj.getAsJsonObject("scale");
                // A missing or non-numeric field falls back to 1.0. That value lies inside the
                // clamp band, so it never triggers a warning.
                float adult = clampScale(readFloat(s, "adult", 1.0f), "adult", fileId);
                float baby = clampScale(readFloat(s, "baby", 1.0f), "baby", fileId);
                // Skip the map entry entirely when both fields are at default.
                if (adult != 1.0f || baby != 1.0f) {
                    scales.put(entityId, new EntityPreviewTuning.Scale(adult, baby));
                }
            }

            if (obj.has("offset") && obj.get("offset").isJsonObject()) {
                JsonObject o = obj.getAsJsonObject("offset");
                int ax = readInt(o, "adult_x", 0);
                int ay = readInt(o, "adult_y", 0);
                int bx = readInt(o, "baby_x", 0);
                int by = readInt(o, "baby_y", 0);
                // An offset block whose four values are all 0, or that is missing, adds no entry.
                if (ax != 0 || ay != 0 || bx != 0 || by != 0) {
                    offsets.put(entityId, new EntityPreviewTuning.Offset(ax, ay, bx, by));
                }
            }

            Identifier mainHand = readId(obj, "main_hand", fileId);
            Identifier offHand = readId(obj, "off_hand", fileId);
            // One valid hand id is enough for an entry. The other hand stays null.
            if (mainHand != null || offHand != null) {
                equipment.put(entityId, new EntityTuningOverrides.Equipment(mainHand, offHand));
            }
        } catch (IOException | RuntimeException ex) {
            // Parse errors in the file, including malformed JSON, are logged with the stack trace
            // and the file is skipped.
            CollectEverything.LOGGER.warn("[Collect Everything] Failed to read entity tuning {}", fileId, ex);
        }
    }

    private static float clampScale(float raw, String field, Identifier fileId) {
        if (raw < MIN_SCALE || raw > MAX_SCALE) {
            // For example, 10.0 is clamped to 5.0 and 0.01 is clamped to 0.05.
            float clamped = Math.max(MIN_SCALE, Math.min(MAX_SCALE, raw));
            CollectEverything.LOGGER.warn(
                    "[Collect Everything] Entity tuning {} scale.{} = {} out of range [{}, {}] — clamped to {}",
                    fileId, field, raw, MIN_SCALE, MAX_SCALE, clamped);
            return clamped;
        }
        return raw;
    }

    /**
     * A value of the wrong type, for example an object or array, returns the fallback without
     * logging.
     */
    private static float readFloat(JsonObject obj, String key, float fallback) {
        try {
            return obj.has(key) ? obj.get(key).getAsFloat() : fallback;
        } catch (Throwable t) {
            return fallback;
        }
    }

    private static int readInt(JsonObject obj, String key, int fallback) {
        try {
            return obj.has(key) ? obj.get(key).getAsInt() : fallback;
        } catch (Throwable t) {
            return fallback;
        }
    }

    private static Identifier readId(JsonObject obj, String key, Identifier fileId) {
        // Missing keys, objects, arrays and JSON null all give null without a warning. Numbers and
        // booleans are primitives, so their text is still parsed as an id.
        if (!obj.has(key) || !obj.get(key).isJsonPrimitive()) return null;
        String s = obj.get(key).getAsString();
        // This checks only the identifier syntax. It does not check whether the item exists in the
        // registry.
        Identifier parsed = Identifier.tryParse(s);
        if (parsed == null) {
            CollectEverything.LOGGER.warn(
                    "[Collect Everything] Entity tuning {} has invalid {} id \"{}\"",
                    fileId, key, s);
        }
        return parsed;
    }
}
