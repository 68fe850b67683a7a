// Stand-in for Minecraft's ServerAdvancementManager: only what Collect Everything calls; not the game.
package net.minecraft.server;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** The advancements loaded from the data packs ({@code data/<ns>/advancement/<path>.json}). */
public class ServerAdvancementManager {
    private static final String FOLDER = "advancement";
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    /**
     * Unlike the game, which also builds an advancement tree linking each entry to its parent,
     * this only fills a flat map keyed by id.
     */
    public void reload(ResourceManager manager) {
        advancements.clear();
        for (Map.Entry<Identifier, Resource> e : manager.listResources(FOLDER, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(e.getKey().getNamespace(),
                    path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
            try (Reader reader = e.getValue().openAsReader()) {
                advancements.put(id, new AdvancementHolder(id, Advancement.fromJson(JsonParser.parseReader(reader))));
            } catch (IOException | RuntimeException ex) {
                System.out.println("[advancements] skipping bad advancement " + id + ": " + ex);
            }
        }
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
