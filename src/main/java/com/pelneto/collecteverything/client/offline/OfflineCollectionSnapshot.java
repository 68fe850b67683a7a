/*
 * Reads one save's collection JSON file into plain maps for display while no server is connected.
 * The load step parses the mode, the leaderboard flag, a shared id set per category, the
 * collectors of each shared id, per-player id sets and player names. Bad entries are skipped one
 * by one, but any other failure returns null. The view method then picks the shared sets or one
 * player's sets according to the mode. The cheap check method only looks at the file size and
 * never parses it.
 */
package com.pelneto.collecteverything.client.offline;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.data.CollectionCategory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;

/**
 * Parsed view of a single save's {@code collect_everything.json}, shaped for
 * client-side "Offline Play" rendering.
 */
public final class OfflineCollectionSnapshot {
    /**
     * Holds the raw mode string from the file, or "solo" when the key is absent. It is compared
     * case-insensitively in collectedView.
     */
    private final String mode;
    private final boolean leaderboardEnabled;
    /**
     * Has a set for every category, empty when the file has none, so lookups by category never
     * return null.
     */
    private final Map<CollectionCategory, Set<Identifier>> shared;
    /**
     * A LinkedHashMap, so players keep the order of their keys in the file.
     */
    private final Map<UUID, Map<CollectionCategory, Set<Identifier>>> perPlayer;
    /**
     * For each shared id, the UUIDs of its collectors in first-seen order. Duplicates collapse
     * into one entry.
     */
    private final Map<CollectionCategory, Map<Identifier, LinkedHashSet<UUID>>> sharedCollectors;
    /**
     * Only holds entries whose key parsed as a UUID and whose name is non-empty.
     */
    private final Map<UUID, String> playerNames;

    private OfflineCollectionSnapshot(
        String mode,
        boolean leaderboardEnabled,
        Map<CollectionCategory, Set<Identifier>> shared,
        Map<UUID, Map<CollectionCategory, Set<Identifier>>> perPlayer,
        Map<CollectionCategory, Map<Identifier, LinkedHashSet<UUID>>> sharedCollectors,
        Map<UUID, String> playerNames) {
        this.mode = mode;
        this.leaderboardEnabled = leaderboardEnabled;
        this.shared = shared;
        this.perPlayer = perPlayer;
        this.sharedCollectors = sharedCollectors;
        this.playerNames = playerNames;
    }

    public String mode() {
        return mode;
    }

    public boolean leaderboardEnabled() {
        return leaderboardEnabled;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by a caller are visible through
     * the snapshot.
     */
    public Map<CollectionCategory, Set<Identifier>> shared() {
        return shared;
    }

    public Map<UUID, Map<CollectionCategory, Set<Identifier>>> perPlayer() {
        return perPlayer;
    }

    public Map<CollectionCategory, Map<Identifier, LinkedHashSet<UUID>>> sharedCollectors() {
        return sharedCollectors;
    }

    public Map<UUID, String> playerNames() {
        return playerNames;
    }

    /**
     * Resolve the set of collected ids the client should render for the given
     * player, accounting for mode. For {@code together} and
     * {@code collect_together}, returns the flat shared set regardless of whose
     * UUID is passed. For any other mode, returns the per-player view keyed by
     * {@code localPlayer}.
     */
    public Map<CollectionCategory, Set<Identifier>> collectedView(UUID localPlayer) {
        // Builds fresh sets for every category. Callers can always call get(category) without a
        // null check, and changing the result never touches the snapshot's own sets.
        Map<CollectionCategory, Set<Identifier>> out = new EnumMap<>(CollectionCategory.class);
        for (CollectionCategory c : CollectionCategory.values()) {
            out.put(c, new HashSet<>());
        }
        // The comparison ignores case, so a file saying "Together" also takes the shared path.
        if ("together".equalsIgnoreCase(mode) || "collect_together".equalsIgnoreCase(mode)) {
            for (Map.Entry<CollectionCategory, Set<Identifier>> e : shared.entrySet()) {
                out.get(e.getKey()).addAll(e.getValue());
            }
            return out;
        }
        // A null player, or a UUID with no entry in the file, leaves every category set empty.
        if (localPlayer != null) {
            Map<CollectionCategory, Set<Identifier>> mine = perPlayer.get(localPlayer);
            if (mine != null) {
                for (Map.Entry<CollectionCategory, Set<Identifier>> e : mine.entrySet()) {
                    out.get(e.getKey()).addAll(e.getValue());
                }
            }
        }
        return out;
    }

    /**
     * Load the save's collect_everything.json. Returns {@code null} when the
     * file isn't there or can't be parsed.
     */
    public static OfflineCollectionSnapshot load(Path saveDir) {
        Path stateFile = saveDir.resolve("collect_everything.json");
        // A missing file returns null without logging; only read or parse failures are logged.
        if (!Files.exists(stateFile)) {
            return null;
        }
        try {
            String text = Files.readString(stateFile, StandardCharsets.UTF_8);
            JsonElement root = JsonParser.parseString(text);
            // A root that is valid JSON but not an object, such as an array or a bare string,
            // yields null.
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject obj = root.getAsJsonObject();

            String mode = obj.has("mode") ? obj.get("mode").getAsString() : "solo";
            // An absent key counts as enabled. Only an explicit false turns the leaderboard off.
            boolean leaderboardEnabled = !obj.has("leaderboard_enabled") || obj.get("leaderboard_enabled").getAsBoolean();

            Map<CollectionCategory, Set<Identifier>> shared = new EnumMap<>(CollectionCategory.class);
            for (CollectionCategory c : CollectionCategory.values()) {
                shared.put(c, new HashSet<>());
            }
            if (obj.has("shared")) {
                JsonObject sharedJson = obj.getAsJsonObject("shared");
                for (CollectionCategory c : CollectionCategory.values()) {
                    // The loop runs over the enum, so JSON keys that match no category are
                    // ignored, and categories missing from the file keep their empty set.
                    if (!sharedJson.has(c.getSerializedName())) {
                        continue;
                    }
                    JsonArray arr = sharedJson.getAsJsonArray(c.getSerializedName());
                    Set<Identifier> set = shared.get(c);
                    for (JsonElement e : arr) {
                        // Nested arrays or objects inside a category list are skipped. tryParse
                        // then drops strings that are not valid identifiers, so one bad entry does
                        // not fail the load.
                        if (!e.isJsonPrimitive()) {
                            continue;
                        }
                        Identifier id = Identifier.tryParse(e.getAsString());
                        if (id != null) {
                            set.add(id);
                        }
                    }
                }
            }

            Map<CollectionCategory, Map<Identifier, LinkedHashSet<UUID>>> sharedCollectors = new EnumMap<>(CollectionCategory.class);
            for (CollectionCategory c : CollectionCategory.values()) {
                sharedCollectors.put(c, new LinkedHashMap<>());
            }
            if (obj.has("shared_collectors")) {
                JsonObject collectorsJson = obj.getAsJsonObject("shared_collectors");
                for (CollectionCategory c : CollectionCategory.values()) {
                    if (!collectorsJson.has(c.getSerializedName())) {
                        continue;
                    }
                    JsonObject catObj = collectorsJson.getAsJsonObject(c.getSerializedName());
                    Map<Identifier, LinkedHashSet<UUID>> map = sharedCollectors.get(c);
                    // Each key in a category object is an id. Its value is either an array of UUID
                    // strings or a single UUID string.
                    for (String idStr : catObj.keySet()) {
                        Identifier id = Identifier.tryParse(idStr);
                        if (id == null) {
                            continue;
                        }
                        // The set is created before any UUID is parsed. An id whose values are all
                        // malformed therefore still appears, with an empty collector set.
                        LinkedHashSet<UUID> set = map.computeIfAbsent(id, k -> new LinkedHashSet<>());
                        JsonElement value = catObj.get(idStr);
                        if (value.isJsonArray()) {
                            for (JsonElement e : value.getAsJsonArray()) {
                                if (!e.isJsonPrimitive()) {
                                    continue;
                                }
                                try {
                                    set.add(UUID.fromString(e.getAsString()));
                                } catch (IllegalArgumentException ignored) {
                                    // Skip malformed UUIDs rather than fail the whole parse.
                                }
                            }
                        } else if (value.isJsonPrimitive()) {
                            // Same handling as the array branch, for files that store one
                            // collector as a plain string. A malformed UUID is silently dropped.
                            try {
                                set.add(UUID.fromString(value.getAsString()));
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    }
                }
            }

            // The per-player map is built in file order. A player key that is not a UUID is
            // skipped without aborting the load.
            Map<UUID, Map<CollectionCategory, Set<Identifier>>> perPlayer = new LinkedHashMap<>();
            if (obj.has("players")) {
                JsonObject players = obj.getAsJsonObject("players");
                for (String key : players.keySet()) {
                    UUID uuid;
                    try {
                        uuid = UUID.fromString(key);
                    } catch (IllegalArgumentException ex) {
                        continue;
                    }
                    // getAsJsonObject casts the value, so a player entry that is not an object
                    // throws. The outer catch then turns the whole load into null.
                    JsonObject playerJson = players.getAsJsonObject(key);
                    Map<CollectionCategory, Set<Identifier>> m = new EnumMap<>(CollectionCategory.class);
                    for (CollectionCategory c : CollectionCategory.values()) {
                        Set<Identifier> set = new HashSet<>();
                        if (playerJson.has(c.getSerializedName())) {
                            JsonArray arr = playerJson.getAsJsonArray(c.getSerializedName());
                            for (JsonElement e : arr) {
                                if (!e.isJsonPrimitive()) {
                                    continue;
                                }
                                Identifier id = Identifier.tryParse(e.getAsString());
                                if (id != null) {
                                    set.add(id);
                                }
                            }
                        }
                        // Every category is stored for every player, even when empty, so
                        // collectedView can copy entries without checking them.
                        m.put(c, set);
                    }
                    perPlayer.put(uuid, m);
                }
            }

            Map<UUID, String> playerNames = new LinkedHashMap<>();
            if (obj.has("player_names")) {
                JsonObject namesJson = obj.getAsJsonObject("player_names");
                for (String key : namesJson.keySet()) {
                    try {
                        UUID uuid = UUID.fromString(key);
                        // A key that is not a UUID, or a value that is null or an object, throws
                        // one of the caught exceptions and skips only that name.
                        String name = namesJson.get(key).getAsString();
                        if (name != null && !name.isEmpty()) {
                            playerNames.put(uuid, name);
                        }
                    } catch (IllegalArgumentException | UnsupportedOperationException ignored) {
                    }
                }
            }

            return new OfflineCollectionSnapshot(mode, leaderboardEnabled, shared, perPlayer, sharedCollectors, playerNames);
        } catch (IOException | RuntimeException ex) {
            CollectEverything.LOGGER.warn("Failed to load offline collection snapshot from {}", saveDir, ex);
            return null;
        }
    }

    /**
     * Check whether the file exists AND contains non-trivial collection data
     * (more than {@code {}}).
     */
    public static boolean hasCollectionData(Path saveDir) {
        Path stateFile = saveDir.resolve("collect_everything.json");
        try {
            // An empty JSON object "{}" is exactly two bytes, so it counts as having no data,
            // while "{ }" at three bytes passes. Nothing is parsed, and an I/O error on the size
            // check reports false.
            return Files.exists(stateFile) && Files.size(stateFile) > 2;
        } catch (IOException ex) {
            return false;
        }
    }
}
