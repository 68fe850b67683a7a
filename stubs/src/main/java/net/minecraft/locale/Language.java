// Stand-in for Minecraft's Language: en_us names from every assets/<ns>/lang/en_us.json on the class path; not the game.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;

/**
 * Only en_us is ever read here; in the game the client replaces this instance with the player's
 * chosen language through Language.inject.
 */
public final class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    private Language() {
        var manager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
        for (Map.Entry<?, Resource> e : manager.listResources("lang", id -> id.getPath().equals("lang/en_us.json")).entrySet()) {
            try (Reader reader = e.getValue().openAsReader()) {
                for (Map.Entry<String, JsonElement> s : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    strings.put(s.getKey(), s.getValue().getAsString());
                }
            } catch (Exception ex) {
                System.out.println("[lang] bad language file " + e.getKey() + ": " + ex);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }
}
