/*
 * Reads icon overrides from resource packs on each resource reload and hands the results to
 * IconOverrides. Each category folder is scanned for JSON files, and each file's path relative to
 * its folder becomes the target id in the file's namespace. Each file's "icon" string is parsed as
 * an item id. Malformed files are logged and skipped, so one bad file does not stop the rest from
 * loading. Both maps are built fresh on every reload, so removed files stop applying.
 */
package com.pelneto.collecteverything.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelneto.collecteverything.CollectEverything;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads icon overrides from resource packs. Two folders are scanned:
 *
 * <ul>
 *   <li>{@code <ns>/collect_everything/biome_icons/<biome_path>.json}
 *       — biome icon overrides.</li>
 *   <li>{@code <ns>/collect_everything/structure_icons/<struct_path>.json}
 *       — structure icon overrides.</li>
 * </ul>
 *
 * <p>The file path below the category folder, without {@code .json}, is the
 * path of the target entry id, in the file's namespace:
 *
 * <pre>
 *   &lt;ns&gt;/collect_everything/structure_icons/nether/bastion_remnant.json
 *     →  &lt;ns&gt;:nether/bastion_remnant
 * </pre>
 *
 * <p>Schema:
 * <pre>{ "icon": "minecraft:oak_log" }</pre>
 */
public final class IconReloadListener implements SimpleSynchronousResourceReloadListener {
    /**
     * Fabric uses this id to identify the listener among reload listeners.
     */
    public static final Identifier ID = Identifier.fromNamespaceAndPath("collect_everything", "icon_overrides");

    private static final String BIOME_FOLDER = "collect_everything/biome_icons";
    private static final String STRUCTURE_FOLDER = "collect_everything/structure_icons";

    @Override
    public Identifier getFabricId() {
        return ID;
    }

    @Override
    public void onResourceManagerReload(ResourceManager mgr) {
        // Both categories are loaded before calling update, so the two maps are replaced together.
        Map<Identifier, Identifier> biome = loadCategory(mgr, BIOME_FOLDER);
        Map<Identifier, Identifier> structure = loadCategory(mgr, STRUCTURE_FOLDER);
        IconOverrides.update(biome, structure);

        // A reload with no overrides logs nothing.
        if (!biome.isEmpty() || !structure.isEmpty()) {
            CollectEverything.LOGGER.info("[Collect Everything] Loaded {} biome + {} structure icon override(s)",
                biome.size(), structure.size());
        }
    }

    /**
     * Returns target id to icon item id for one folder. The map is empty when the folder has no
     * usable files.
     */
    private static Map<Identifier, Identifier> loadCategory(ResourceManager mgr, String folder) {
        Map<Identifier, Identifier> out = new HashMap<>();

        // Only paths ending in ".json" are listed. Other files in the folder are ignored.
        Map<Identifier, Resource> resources = mgr.listResources(
            folder,
            rl -> rl.getPath().endsWith(".json")
        );

        for (Map.Entry<Identifier, Resource> entry : resources.entrySet()) {
            Identifier fileId = entry.getKey();
            String fullPath = fileId.getPath();

            // Path relationship: file at `folder/<rel>.json` ↔ override target
            // `<rel>`, in the same namespace.
            int folderLen = folder.length() + 1;
            // folderLen counts the trailing slash. For "collect_everything/structure_icons" that
            // is 34 + 1 = 35. A path of length 40 or less (such as "<folder>/.json") has no name
            // before ".json" and is skipped.
            if (fullPath.length() <= folderLen + 5) continue;
            // Cuts the folder prefix and the 5-char ".json" suffix. For example,
            // ".../structure_icons/nether/bastion_remnant.json" gives "nether/bastion_remnant".
            String targetPath = fullPath.substring(folderLen, fullPath.length() - 5);

            // tryBuild returns null for characters an id does not allow, and that file is skipped.
            Identifier targetId = Identifier.tryBuild(fileId.getNamespace(), targetPath);
            if (targetId == null) continue;

            Identifier iconId = readIconId(entry.getValue(), fileId);
            if (iconId == null) continue;

            // An unknown item is only warned about. The override is still stored.
            if (BuiltInRegistries.ITEM.getOptional(iconId).isEmpty()) {
                CollectEverything.LOGGER.warn("[Collect Everything] Icon override {} -> {}: item not in registry; override will render as fallback",
                    fileId, iconId);
            }

            // put returns any icon already stored for this target, and the newer one replaces it.
            Identifier prior = out.put(targetId, iconId);
            if (prior != null && !prior.equals(iconId)) {
                CollectEverything.LOGGER.warn("[Collect Everything] Icon override for {} declared by multiple packs ({} vs {}) — last wins",
                    targetId, prior, iconId);
            }
        }

        return out;
    }

    /**
     * Returns the parsed icon id, or null after logging when the file can't be used.
     */
    private static Identifier readIconId(Resource resource, Identifier fileId) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.open(), StandardCharsets.UTF_8))) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                CollectEverything.LOGGER.warn("[Collect Everything] Icon override {} is not a JSON object — skipping", fileId);
                return null;
            }
            JsonObject obj = root.getAsJsonObject();
            // A number or boolean also passes the primitive check and is read through getAsString
            // as its text.
            if (!obj.has("icon") || !obj.get("icon").isJsonPrimitive()) {
                CollectEverything.LOGGER.warn("[Collect Everything] Icon override {} missing required \"icon\" string — skipping", fileId);
                return null;
            }
            String iconStr = obj.get("icon").getAsString();
            Identifier iconId = Identifier.tryParse(iconStr);
            if (iconId == null) {
                CollectEverything.LOGGER.warn("[Collect Everything] Icon override {} has invalid icon id \"{}\" — skipping", fileId, iconStr);
                return null;
            }
            return iconId;
        } catch (IOException | RuntimeException ex) {
            CollectEverything.LOGGER.warn("[Collect Everything] Failed to read icon override {}", fileId, ex);
            return null;
        }
    }
}
