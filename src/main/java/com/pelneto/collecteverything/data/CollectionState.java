package com.pelneto.collecteverything.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelneto.collecteverything.CollectEverything;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Holds one server's collection progress: per-player and shared collected ids, who collected each
 * shared entry, badge awards, cached player names and the mode and variant-level settings. Every
 * mutator sets dirty only when something actually changed, so save() and the autosave write
 * nothing when nothing changed.
 */
public final class CollectionState {
    private static final LevelResource STATE_FILE = new LevelResource("collect_everything.json");
    /**
     * Keyed by server instance, so each running server gets its own state and its own state file.
     * attach, detach and the autosave lookup take the class lock around this map.
     */
    private static final Map<MinecraftServer, CollectionState> PER_SERVER = new HashMap<>();

    private final MinecraftServer server;
    private final Map<UUID, Map<CollectionCategory, Set<Identifier>>> perPlayer = new HashMap<>();
    private final Map<CollectionCategory, Set<Identifier>> shared = new EnumMap<>(CollectionCategory.class);
    /**
     * The LinkedHashSet keeps collectors in the order they were recorded, so the first UUID in a
     * set is the earliest collector of that entry.
     */
    private final Map<CollectionCategory, Map<Identifier, LinkedHashSet<UUID>>> sharedCollectors =
            new EnumMap<>(CollectionCategory.class);
    private final Map<UUID, String> playerNames = new HashMap<>();
    private final Map<UUID, Set<CollectionCategory>> perPlayerAwardedBadges = new HashMap<>();
    private final Set<CollectionCategory> sharedAwardedBadges = EnumSet.noneOf(CollectionCategory.class);
    private final Set<UUID> perPlayerAwardedMaster = new HashSet<>();
    private boolean sharedAwardedMaster = false;
    private CollectionMode mode = CollectionMode.SOLO;
    private boolean leaderboardEnabled = true;
    private VariantTrackingLevel tropicalFishLevel = VariantTrackingLevel.COMMON;
    private VariantTrackingLevel horseLevel = VariantTrackingLevel.COMMON;
    private VariantTrackingLevel sulfurCubeLevel = VariantTrackingLevel.COMMON;
    private boolean dirty = false;
    /**
     * Record a shared-mode collector for {@code id} in {@code category}. Returns true if the
     * player wasn't already in the collector set for that entry.
     */
    private boolean addCollector(CollectionCategory category, Identifier id, UUID uuid) {
        return sharedCollectors.get(category)
                .computeIfAbsent(id, k -> new LinkedHashSet<>())
                .add(uuid);
    }

    /**
     * Every category gets a set and a collector map up front, so shared.get(c) and
     * sharedCollectors.get(c) never return null for a category.
     */
    CollectionState(MinecraftServer server) {
        this.server = server;
        for (CollectionCategory c : CollectionCategory.values()) {
            shared.put(c, new LinkedHashSet<>());
            sharedCollectors.put(c, new LinkedHashMap<>());
        }
    }

    /**
     * load() runs on every attach, including when computeIfAbsent returns an existing instance.
     */
    public static synchronized CollectionState attach(MinecraftServer server) {
        CollectionState state = PER_SERVER.computeIfAbsent(server, CollectionState::new);
        state.load();
        return state;
    }

    /**
     * Removes the state before saving, so later lookups for this server no longer find it. save()
     * writes nothing if the state is not dirty.
     */
    public static synchronized void detach(MinecraftServer server) {
        CollectionState state = PER_SERVER.remove(server);
        if (state != null) {
            state.save();
        }
    }

    /**
     * Starts at construction time, so the first autosave comes at least one interval (60 s) after
     * the state was created.
     */
    private long lastSaveMs = System.currentTimeMillis();
    private static final long AUTOSAVE_INTERVAL_MS = 60_000L;

    /**
     * Persists state when it is dirty and the autosave interval has elapsed, so at most about
     * one interval of changes can be lost. An idle server does no I/O.
     */
    public static void tickAutosave(MinecraftServer server) {
        CollectionState state;
        synchronized (CollectionState.class) {
            state = PER_SERVER.get(server);
        }
        if (state == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // A failed save leaves dirty set, but lastSaveMs still moves forward. The retry therefore
        // waits another full interval.
        if (state.dirty && now - state.lastSaveMs >= AUTOSAVE_INTERVAL_MS) {
            state.save();
            state.lastSaveMs = now;
        }
    }

    /**
     * Returns the state attached to the given server, creating an empty one if none is attached.
     */
    public static CollectionState get(MinecraftServer server) {
        // A state created here is empty and not read from disk. A later attach returns this same
        // instance and loads the file into it.
        return PER_SERVER.computeIfAbsent(server, CollectionState::new);
    }

    public static CollectionState get(ServerPlayer player) {
        return get(player.level().getServer());
    }

    public CollectionMode mode() {
        return mode;
    }

    public MinecraftServer server() {
        return server;
    }

    public boolean leaderboardEnabled() {
        return leaderboardEnabled;
    }

    public boolean setLeaderboardEnabled(boolean v) {
        if (leaderboardEnabled == v) return false;
        leaderboardEnabled = v;
        dirty = true;
        return true;
    }

    public VariantTrackingLevel tropicalFishLevel() {
        return tropicalFishLevel;
    }

    public VariantTrackingLevel horseLevel() {
        return horseLevel;
    }

    public boolean setTropicalFishLevel(VariantTrackingLevel level) {
        if (tropicalFishLevel == level) return false;
        tropicalFishLevel = level;
        dirty = true;
        return true;
    }

    public boolean setHorseLevel(VariantTrackingLevel level) {
        if (horseLevel == level) return false;
        horseLevel = level;
        dirty = true;
        return true;
    }

    public VariantTrackingLevel sulfurCubeLevel() {
        return sulfurCubeLevel;
    }

    public boolean setSulfurCubeLevel(VariantTrackingLevel level) {
        if (sulfurCubeLevel == level) return false;
        sulfurCubeLevel = level;
        dirty = true;
        return true;
    }

    /**
     * Switches between SOLO and TOGETHER. When switching from SOLO to TOGETHER, merges every
     * player's existing per-player progress into the shared pool so nobody loses anything.
     * Returns true if the mode actually changed.
     */
    public boolean setMode(CollectionMode next) {
        if (next == mode) {
            return false;
        }
        // Only SOLO to TOGETHER merges. Going back to SOLO leaves the shared pool as it is and
        // does not split it per player. Each player's own set still holds what that player marked,
        // because mark mirrors every shared collection into it.
        if (mode == CollectionMode.SOLO && next == CollectionMode.TOGETHER) {
            for (Map.Entry<UUID, Map<CollectionCategory, Set<Identifier>>> entry : perPlayer.entrySet()) {
                UUID uuid = entry.getKey();
                for (CollectionCategory c : CollectionCategory.values()) {
                    Set<Identifier> playerSet = entry.getValue().get(c);
                    if (playerSet == null) continue;
                    shared.get(c).addAll(playerSet);
                    // Backfill collector attribution so the leaderboard reflects the players
                    // who filled each shared slot.
                    Map<Identifier, LinkedHashSet<UUID>> collectors = sharedCollectors.get(c);
                    for (Identifier id : playerSet) {
                        collectors.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(uuid);
                    }
                }
            }
        }
        // Badge and master awards are scoped by mode, so after the switch the other scope's award
        // records apply. Nothing is copied across.
        mode = next;
        dirty = true;
        return true;
    }

    /**
     * Creates the player's map with an empty set for every category. Code that reads m.get(c) from
     * a map built here can rely on it not being null.
     */
    private Map<CollectionCategory, Set<Identifier>> ensurePlayer(UUID id) {
        return perPlayer.computeIfAbsent(id, k -> {
            Map<CollectionCategory, Set<Identifier>> m = new EnumMap<>(CollectionCategory.class);
            for (CollectionCategory c : CollectionCategory.values()) {
                m.put(c, new LinkedHashSet<>());
            }
            return m;
        });
    }

    /**
     * Returns the stored set itself, not a copy, and creates the player's entry in SOLO mode.
     * Changes made through the returned set do not set dirty.
     */
    public Set<Identifier> get(UUID player, CollectionCategory category) {
        if (mode == CollectionMode.TOGETHER) {
            return shared.get(category);
        }
        return ensurePlayer(player).get(category);
    }

    /**
     * Read-only counterpart of get: it never creates a player entry, and it falls back to an
     * immutable empty set for unknown players.
     */
    public Set<Identifier> getOrEmpty(UUID player, CollectionCategory category) {
        if (mode == CollectionMode.TOGETHER) {
            Set<Identifier> s = shared.get(category);
            return s == null ? Set.of() : s;
        }
        Map<CollectionCategory, Set<Identifier>> m = perPlayer.get(player);
        if (m == null) return Set.of();
        Set<Identifier> s = m.get(category);
        return s == null ? Set.of() : s;
    }

    /**
     * Ids outside the collection registry are rejected here. recordRaw is the path for
     * unregistered entity ids.
     */
    public boolean mark(UUID player, CollectionCategory category, Identifier id) {
        if (!CollectionRegistry.contains(category, id)) {
            return false;
        }
        // A mark is "fresh" only if it actually adds something: in SOLO mode the per-player
        // add must succeed; in TOGETHER mode either the shared add or the new-collector
        // registration counts (the same player collecting an already-shared entry again is a no-op).
        boolean fresh;
        if (mode == CollectionMode.TOGETHER) {
            // Both adds must run unconditionally, so the collector is recorded even when the id is
            // already shared. Short-circuiting them would lose leaderboard credit.
            boolean newToShared = shared.get(category).add(id);
            boolean newCollector = addCollector(category, id, player);
            // mirror into the player's own set as well
            ensurePlayer(player).get(category).add(id);
            // A second player collecting an already-shared entry still counts as fresh, because
            // they are newly added as a collector. Example: A marks x (shared grows), then B marks
            // x (collector set grows): both return true.
            fresh = newToShared || newCollector;
        } else {
            fresh = ensurePlayer(player).get(category).add(id);
        }
        if (fresh) {
            dirty = true;
        }
        return fresh;
    }

    /**
     * Records an entity for the caller without requiring it to be in the collection
     * registry. Returns true if the shared set (in TOGETHER mode) or the player's own
     * entity set actually grew.
     */
    public boolean recordRaw(UUID player, Identifier id) {
        // Never touches sharedCollectors, so raw records earn no leaderboard credit. Because the
        // registry is not checked, pruneOrphanedIds may later drop these ids unless the registry
        // treats them as level-managed variants.
        boolean fresh;
        if (mode == CollectionMode.TOGETHER) {
            boolean newToShared = shared.get(CollectionCategory.ENTITIES).add(id);
            boolean newToPlayer = ensurePlayer(player).get(CollectionCategory.ENTITIES).add(id);
            fresh = newToShared || newToPlayer;
        } else {
            fresh = ensurePlayer(player).get(CollectionCategory.ENTITIES).add(id);
        }
        if (fresh) {
            dirty = true;
        }
        return fresh;
    }

    /**
     * Drops any collected id that is no longer in the collection registry and returns how
     * many were removed from the shared and per-player sets.
     *
     * <p>Ids the registry reports as level-managed variant ids are kept in the shared and
     * per-player sets even though they have no registry entry of their own.
     */
    public int pruneOrphanedIds() {
        // Counts each removal from each set. One orphaned id held in the shared set and in two
        // players' sets counts as 3. Entries dropped from the collector map are not counted.
        int removed = 0;
        for (CollectionCategory c : CollectionCategory.values()) {
            Set<Identifier> registered = CollectionRegistry.entries(c);
            Set<Identifier> sharedSet = shared.get(c);
            if (sharedSet != null) {
                Iterator<Identifier> it = sharedSet.iterator();
                while (it.hasNext()) {
                    Identifier id = it.next();
                    if (!registered.contains(id) && !CollectionRegistry.isLevelManagedVariantId(id)) {
                        it.remove();
                        removed++;
                    }
                }
            }
            // Drop unregistered ids from the shared-mode attribution map too, so the leaderboard
            // doesn't keep dangling entries.
            Map<Identifier, LinkedHashSet<UUID>> collectors = sharedCollectors.get(c);
            if (collectors != null) {
                // The same rule as for the shared and per-player sets: an id survives if it is
                // registered or is a level-managed variant id.
                collectors.keySet().removeIf(key -> !registered.contains(key)
                        && !CollectionRegistry.isLevelManagedVariantId(key));
            }
            for (Map<CollectionCategory, Set<Identifier>> playerMap : perPlayer.values()) {
                Set<Identifier> playerSet = playerMap.get(c);
                if (playerSet == null) continue;
                Iterator<Identifier> it = playerSet.iterator();
                while (it.hasNext()) {
                    Identifier id = it.next();
                    if (!registered.contains(id) && !CollectionRegistry.isLevelManagedVariantId(id)) {
                        it.remove();
                        removed++;
                    }
                }
            }
        }
        // Removals only from the collector map leave removed at 0, so they alone do not mark the
        // state dirty.
        if (removed > 0) {
            dirty = true;
        }
        return removed;
    }

    /**
     * Derives the aggregate ids of a variant tracking level from already-collected
     * per-variant progress, so that switching {@code target} to {@code level} shows that
     * progress right away.
     *
     * <ul>
     *   <li><strong>single</strong> — derive the family entry ({@code tropical_fish},
     *       {@code horse}, {@code sulfur_cube}).</li>
     *   <li><strong>common</strong> — derive the color-only horse ids and the sulfur cube
     *       archetype ids.</li>
     *   <li><strong>full</strong> — nothing to derive.</li>
     * </ul>
     *
     * <p>Only ever adds ids, so it is idempotent.</p>
     */
    public void migrateVariantProgress(String target, VariantTrackingLevel level) {
        // Any other target is a no-op. The method also never removes per-variant ids, so switching
        // back to a finer level keeps the detailed progress.
        boolean fish = "tropical_fish".equals(target);
        boolean horse = "horse".equals(target);
        boolean sulfur = "sulfur_cube".equals(target);
        if (!fish && !horse && !sulfur) {
            return;
        }
        // Every per-player entity set plus the shared entity set.
        List<Set<Identifier>> sets = new ArrayList<>();
        for (Map<CollectionCategory, Set<Identifier>> m : perPlayer.values()) {
            Set<Identifier> s = m.get(CollectionCategory.ENTITIES);
            if (s != null) {
                sets.add(s);
            }
        }
        Set<Identifier> sharedSet = shared.get(CollectionCategory.ENTITIES);
        if (sharedSet != null) {
            sets.add(sharedSet);
        }

        boolean changed = false;
        // Each set is migrated independently, so a player gets aggregates only for variants that
        // player (or the shared pool) actually holds.
        for (Set<Identifier> set : sets) {
            if (fish) {
                changed |= migrateFishProgress(set, level);
            }
            if (horse) {
                changed |= migrateHorseProgress(set, level);
            }
            if (sulfur) {
                changed |= migrateSulfurCubeProgress(set, level);
            }
        }
        if (changed) {
            dirty = true;
        }
    }

    /** Derives fish aggregates per {@code level}. Returns true if anything was added. */
    private static boolean migrateFishProgress(Set<Identifier> set, VariantTrackingLevel level) {
        if (level != VariantTrackingLevel.SINGLE) {
            // common/full keep the per-variant distinctions and need no family base.
            return false;
        }
        // Returning right after the add ends the iteration, so changing the set inside the
        // for-each cannot trigger a ConcurrentModificationException.
        for (Identifier id : set) {
            if ("collect_everything".equals(id.getNamespace()) && id.getPath().startsWith("tropical_fish_")) {
                // Example: holding collect_everything:tropical_fish_x adds minecraft:tropical_fish
                // once, however many fish variants are held.
                return set.add(Identifier.withDefaultNamespace("tropical_fish"));
            }
        }
        return false;
    }

    /**
     * Derives horse aggregates per {@code level}. Returns true if anything was added.
     *
     * <ul>
     *   <li><strong>single</strong> — add the bare family {@code horse} entry and its baby
     *       variant when any adult or baby per-variant id is held.</li>
     *   <li><strong>common</strong> — derive the color-only parent
     *       ({@code horse_<color>}/{@code baby_horse_<color>}) for every owned per-variant id.</li>
     *   <li><strong>full</strong> — nothing to derive.</li>
     * </ul>
     */
    private static boolean migrateHorseProgress(Set<Identifier> set, VariantTrackingLevel level) {
        // Adult and baby are tracked separately, so holding only baby variants adds the baby
        // family entry but not the adult horse entry.
        if (level == VariantTrackingLevel.SINGLE) {
            boolean adult = false;
            boolean baby = false;
            for (Identifier id : set) {
                if (!"collect_everything".equals(id.getNamespace())) {
                    continue;
                }
                String p = id.getPath();
                if (p.startsWith("baby_horse_")) {
                    baby = true;
                } else if (p.startsWith("horse_")) {
                    adult = true;
                }
            }
            boolean changed = false;
            if (adult) {
                changed |= set.add(Identifier.withDefaultNamespace("horse"));
            }
            if (baby) {
                changed |= set.add(CollectionRegistry.babyVariantId(Identifier.withDefaultNamespace("horse")));
            }
            return changed;
        }
        if (level == VariantTrackingLevel.COMMON) {
            // Derived ids go into a separate list first because adding to the set while iterating
            // it would throw ConcurrentModificationException.
            List<Identifier> derived = new ArrayList<>();
            for (Identifier id : set) {
                Identifier colorOnly = deriveHorseColorOnly(id);
                if (colorOnly != null) {
                    derived.add(colorOnly);
                }
            }
            // Re-adding a color-only id that is already held returns false, so running the
            // migration again reports no change.
            return set.addAll(derived);
        }
        return false;
    }

    /**
     * Derives sulfur-cube aggregates per {@code level}. Returns true if anything was added.
     *
     * <ul>
     *   <li><strong>single</strong> — add the bare family {@code sulfur_cube} entry when any
     *       per-id entry is held.</li>
     *   <li><strong>common</strong> — derive the archetype id for every owned id the registry
     *       can map to one.</li>
     *   <li><strong>full</strong> — nothing to derive.</li>
     * </ul>
     */
    private static boolean migrateSulfurCubeProgress(Set<Identifier> set, VariantTrackingLevel level) {
        String ns = "collect_everything";
        if (level == VariantTrackingLevel.SINGLE) {
            // Same early-return pattern as the fish migration: one matching id is enough to add
            // minecraft:sulfur_cube.
            for (Identifier id : set) {
                if (ns.equals(id.getNamespace()) && id.getPath().startsWith("sulfur_cube_")) {
                    return set.add(Identifier.withDefaultNamespace("sulfur_cube"));
                }
            }
            return false;
        }
        if (level == VariantTrackingLevel.COMMON) {
            // Collected before addAll for the same reason as the horse list: the set cannot be
            // modified during its own iteration.
            List<Identifier> derived = new ArrayList<>();
            for (Identifier id : set) {
                Identifier archetype = CollectionRegistry.sulfurCubeArchetypeIdForBlockId(id);
                if (archetype != null) {
                    derived.add(archetype);
                }
            }
            return set.addAll(derived);
        }
        return false;
    }

    /**
     * Maps a per-variant horse id ({@code horse_<color>_...}/{@code baby_horse_<color>_...})
     * to its color-only id, or {@code null} for anything else, including ids that already
     * have no part after the color.
     */
    private static Identifier deriveHorseColorOnly(Identifier id) {
        if (!"collect_everything".equals(id.getNamespace())) {
            return null;
        }
        String p = id.getPath();
        String prefix;
        if (p.startsWith("baby_horse_")) {
            prefix = "baby_horse_";
        } else if (p.startsWith("horse_")) {
            prefix = "horse_";
        } else {
            return null;
        }
        String suffix = p.substring(prefix.length()); // e.g. "chestnut_none_3"
        // Example: horse_chestnut_none_3 gives suffix chestnut_none_3 and us = 8, so the result is
        // horse_chestnut. horse_chestnut has no underscore after the color and yields null, so
        // already-derived ids are not derived again.
        int us = suffix.indexOf('_');
        if (us < 0) {
            return null;
        }
        // The result is always in the collect_everything namespace, the same namespace the input
        // had to be in.
        return Identifier.fromNamespaceAndPath("collect_everything", prefix + suffix.substring(0, us));
    }

    /**
     * Wipes a single player's personal collection progress and any personal tab/master badge
     * awards. The shared pool and its collector attribution are untouched — use
     * {@link #clearTeamProgress()} for those. Marks the state dirty if anything was cleared.
     */
    public void clearPersonalProgress(UUID player) {
        // The player's map entry stays in perPlayer with empty sets, so trackedPlayers() still
        // lists the player afterwards.
        boolean any = false;
        Map<CollectionCategory, Set<Identifier>> m = perPlayer.get(player);
        if (m != null) {
            for (CollectionCategory c : CollectionCategory.values()) {
                Set<Identifier> set = m.get(c);
                if (set != null && !set.isEmpty()) {
                    set.clear();
                    any = true;
                }
            }
        }
        // Removing the whole badge set drops every personal tab award at once. It counts as a
        // change only if the set held something.
        Set<CollectionCategory> awarded = perPlayerAwardedBadges.remove(player);
        if (awarded != null && !awarded.isEmpty()) {
            any = true;
        }
        if (perPlayerAwardedMaster.remove(player)) {
            any = true;
        }
        if (any) {
            dirty = true;
        }
    }

    /**
     * Wipes the full team state: the shared pool, the collector-attribution map (the
     * leaderboard source), the per-player sets, and every tab/master badge award.
     * {@link #playerNames} and mode/leaderboard settings are preserved. The shared pool is
     * cleared in place rather than replaced. Marks the state dirty if anything was cleared.
     */
    public void clearTeamProgress() {
        // Sets and maps are cleared in place, so the per-category containers created in the
        // constructor remain and get(c) stays non-null.
        boolean any = false;
        for (CollectionCategory c : CollectionCategory.values()) {
            Set<Identifier> set = shared.get(c);
            if (set != null && !set.isEmpty()) {
                set.clear();
                any = true;
            }
            Map<Identifier, LinkedHashSet<UUID>> collectors = sharedCollectors.get(c);
            if (collectors != null && !collectors.isEmpty()) {
                collectors.clear();
                any = true;
            }
        }
        // Player entries are emptied but kept, so their UUIDs stay in trackedPlayers() and in the
        // saved players object.
        for (Map<CollectionCategory, Set<Identifier>> m : perPlayer.values()) {
            for (CollectionCategory c : CollectionCategory.values()) {
                Set<Identifier> set = m.get(c);
                if (set != null && !set.isEmpty()) {
                    set.clear();
                    any = true;
                }
            }
        }
        if (!sharedAwardedBadges.isEmpty()) {
            sharedAwardedBadges.clear();
            any = true;
        }
        if (!perPlayerAwardedBadges.isEmpty()) {
            perPlayerAwardedBadges.clear();
            any = true;
        }
        if (!perPlayerAwardedMaster.isEmpty()) {
            perPlayerAwardedMaster.clear();
            any = true;
        }
        if (sharedAwardedMaster) {
            sharedAwardedMaster = false;
            any = true;
        }
        if (any) {
            dirty = true;
        }
    }

    /**
     * In TOGETHER mode the shared entry goes away for everyone, but only the calling player's own
     * set loses the id. Other players' per-player sets keep it.
     */
    public boolean unmark(UUID player, CollectionCategory category, Identifier id) {
        boolean removed = false;
        if (mode == CollectionMode.TOGETHER) {
            removed = shared.get(category).remove(id);
            if (removed) {
                // Drops the whole collector set for the id, so every player loses leaderboard
                // credit for it, not just the caller.
                sharedCollectors.get(category).remove(id);
            }
        }
        // Runs in both modes, so in TOGETHER mode removed is true if either the shared set or the
        // player's set lost the id.
        Map<CollectionCategory, Set<Identifier>> m = perPlayer.get(player);
        if (m != null) {
            removed |= m.get(category).remove(id);
        }
        if (removed) {
            dirty = true;
        }
        return removed;
    }

    /**
     * Returns true if the tab's completion badge has already been awarded. In SOLO mode this
     * is per-player; in TOGETHER mode it's per-shared-pool so the first finisher claims it
     * for the whole team.
     */
    public boolean isTabBadgeAwarded(CollectionCategory category, UUID player) {
        // The player argument is ignored in TOGETHER mode.
        if (mode == CollectionMode.TOGETHER) {
            return sharedAwardedBadges.contains(category);
        }
        Set<CollectionCategory> set = perPlayerAwardedBadges.get(player);
        return set != null && set.contains(category);
    }

    /**
     * Returns true if the master badge has been awarded. Mode-scoped like
     * {@link #isTabBadgeAwarded}: in SOLO mode this is per-player; in TOGETHER mode it's set
     * once for the whole team.
     */
    public boolean isMasterBadgeAwarded(UUID player) {
        if (mode == CollectionMode.TOGETHER) {
            return sharedAwardedMaster;
        }
        return perPlayerAwardedMaster.contains(player);
    }

    /**
     * Marks a tab badge as awarded in the current mode's scope. Returns true if this is the
     * first recording (i.e., the badge was not previously awarded for this scope); false if
     * it was already there.
     */
    public boolean recordTabBadgeAwarded(CollectionCategory category, UUID player) {
        boolean recorded;
        if (mode == CollectionMode.TOGETHER) {
            recorded = sharedAwardedBadges.add(category);
        } else {
            recorded = perPlayerAwardedBadges
                    .computeIfAbsent(player, k -> EnumSet.noneOf(CollectionCategory.class))
                    .add(category);
        }
        if (recorded) dirty = true;
        return recorded;
    }

    /**
     * Marks the master badge as awarded in the current mode's scope. Returns true if this
     * is the first recording (i.e., the master badge was not previously awarded for this
     * scope); false if it was already there. The player's UUID is only consulted in SOLO
     * mode — in TOGETHER mode the master badge is once-per-team.
     */
    public boolean recordMasterBadgeAwarded(UUID player) {
        boolean recorded;
        if (mode == CollectionMode.TOGETHER) {
            // Checked explicitly because a boolean has no add-style result. A repeat call in
            // TOGETHER mode returns false and does not set dirty.
            if (sharedAwardedMaster) return false;
            sharedAwardedMaster = true;
            recorded = true;
        } else {
            recorded = perPlayerAwardedMaster.add(player);
        }
        if (recorded) dirty = true;
        return recorded;
    }

    /**
     * Returns a snapshot of the collector-attribution map. Outer key is the category;
     * middle key is the collection id; value is the set of players who collected it.
     * Returns a fresh deep copy.
     */
    public Map<CollectionCategory, Map<Identifier, LinkedHashSet<UUID>>> sharedCollectorsSnapshot() {
        // Every category key is present in the copy, even ones with no collectors. The inner sets
        // are new, so callers can change them without affecting this state.
        Map<CollectionCategory, Map<Identifier, LinkedHashSet<UUID>>> out = new EnumMap<>(CollectionCategory.class);
        for (CollectionCategory c : CollectionCategory.values()) {
            Map<Identifier, LinkedHashSet<UUID>> copy = new LinkedHashMap<>();
            for (Map.Entry<Identifier, LinkedHashSet<UUID>> e : sharedCollectors.get(c).entrySet()) {
                copy.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
            }
            out.put(c, copy);
        }
        return out;
    }

    /**
     * Aggregates collector attribution into a leaderboard ordered by total contributions,
     * then by name. Each shared entry a player is recorded as a collector of adds one to
     * their count.
     */
    public List<LeaderboardRow> leaderboard() {
        // Counts one point per shared entry a player is listed for, across all categories.
        // Example: a player listed on 2 block entries and 1 entity entry totals 3.
        Map<UUID, Integer> counts = new HashMap<>();
        for (Map<Identifier, LinkedHashSet<UUID>> map : sharedCollectors.values()) {
            for (LinkedHashSet<UUID> uuids : map.values()) {
                for (UUID uuid : uuids) {
                    counts.merge(uuid, 1, Integer::sum);
                }
            }
        }
        List<LeaderboardRow> rows = new ArrayList<>(counts.size());
        for (Map.Entry<UUID, Integer> e : counts.entrySet()) {
            rows.add(new LeaderboardRow(e.getKey(), resolveName(e.getKey()), e.getValue()));
        }
        // Higher totals come first. Equal totals fall back to a case-insensitive name order, which
        // makes the order independent of HashMap iteration.
        rows.sort((a, b) -> {
            int byTotal = Integer.compare(b.total, a.total);
            if (byTotal != 0) return byTotal;
            return a.name.compareToIgnoreCase(b.name);
        });
        return rows;
    }

    /**
     * An online player's current name wins over the cached one, so a renamed player shows their
     * new name before recordPlayerName runs.
     */
    private String resolveName(UUID uuid) {
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        if (online != null) return online.getName().getString();
        String cached = playerNames.get(uuid);
        if (cached != null && !cached.isEmpty()) return cached;
        // Fall back to a short UUID prefix.
        String s = uuid.toString();
        // UUID strings are 36 characters, so this always keeps the first 8 hex digits, as in
        // "Player 1a2b3c4d".
        return "Player " + s.substring(0, Math.min(8, s.length()));
    }

    /**
     * Returns the display name for the given UUID: the online player's name, else the
     * cached name from {@link #playerNames}, else the same fallback that
     * {@link #leaderboard()} renders for unknown players.
     */
    public String nameFor(UUID uuid) {
        return resolveName(uuid);
    }

    /**
     * Updates the persistent UUID→name cache. Marks the state dirty only when the name
     * actually changes.
     */
    public void recordPlayerName(UUID uuid, String name) {
        // Null or empty names are ignored, so a stored name is never replaced by a blank one.
        if (uuid == null || name == null || name.isEmpty()) return;
        String prior = playerNames.get(uuid);
        if (name.equals(prior)) return;
        playerNames.put(uuid, name);
        dirty = true;
    }

    public record LeaderboardRow(UUID uuid, String name, int total) {}

    /**
     * Returns a copy, so callers can iterate it while players are being added.
     */
    public Set<UUID> trackedPlayers() {
        return new HashSet<>(perPlayer.keySet());
    }

    private Path statePath() {
        return server.getWorldPath(STATE_FILE);
    }

    /**
     * Loading never sets dirty, so reading a file alone causes no write back.
     */
    private void load() {
        Path path = statePath();
        // A missing file is a normal first run: the state keeps its defaults and empty
        // collections.
        if (!Files.exists(path)) {
            return;
        }
        try {
            String text = Files.readString(path, StandardCharsets.UTF_8);
            JsonElement root = JsonParser.parseString(text);
            if (!root.isJsonObject()) {
                return;
            }
            JsonObject obj = root.getAsJsonObject();

            // An unknown mode name falls back to SOLO. Unknown variant level names below fall back
            // to COMMON.
            if (obj.has("mode")) {
                try {
                    mode = CollectionMode.byName(obj.get("mode").getAsString());
                } catch (IllegalArgumentException ex) {
                    mode = CollectionMode.SOLO;
                }
            }

            if (obj.has("leaderboard_enabled")) {
                leaderboardEnabled = obj.get("leaderboard_enabled").getAsBoolean();
            }

            if (obj.has("tropical_fish_level")) {
                try {
                    tropicalFishLevel = VariantTrackingLevel.byName(obj.get("tropical_fish_level").getAsString());
                } catch (IllegalArgumentException ex) {
                    tropicalFishLevel = VariantTrackingLevel.COMMON;
                }
            }
            if (obj.has("horse_level")) {
                try {
                    horseLevel = VariantTrackingLevel.byName(obj.get("horse_level").getAsString());
                } catch (IllegalArgumentException ex) {
                    horseLevel = VariantTrackingLevel.COMMON;
                }
            }
            if (obj.has("sulfur_cube_level")) {
                try {
                    sulfurCubeLevel = VariantTrackingLevel.byName(obj.get("sulfur_cube_level").getAsString());
                } catch (IllegalArgumentException ex) {
                    sulfurCubeLevel = VariantTrackingLevel.COMMON;
                }
            }

            // Categories absent from the file are skipped, and unparseable ids are dropped. Ids
            // are added to the existing sets, never replacing them.
            if (obj.has("shared")) {
                JsonObject sharedJson = obj.getAsJsonObject("shared");
                for (CollectionCategory c : CollectionCategory.values()) {
                    if (!sharedJson.has(c.getSerializedName())) continue;
                    JsonArray arr = sharedJson.getAsJsonArray(c.getSerializedName());
                    Set<Identifier> set = shared.get(c);
                    for (JsonElement e : arr) {
                        if (!e.isJsonPrimitive()) continue;
                        Identifier id = Identifier.tryParse(e.getAsString());
                        if (id != null) set.add(id);
                    }
                }
            }

            // Collector entries are added to what is already present, and an id with no valid
            // UUIDs still gets an empty collector set.
            if (obj.has("shared_collectors")) {
                JsonObject collectorsJson = obj.getAsJsonObject("shared_collectors");
                for (CollectionCategory c : CollectionCategory.values()) {
                    if (!collectorsJson.has(c.getSerializedName())) continue;
                    JsonObject catObj = collectorsJson.getAsJsonObject(c.getSerializedName());
                    Map<Identifier, LinkedHashSet<UUID>> map = sharedCollectors.get(c);
                    for (String idStr : catObj.keySet()) {
                        Identifier id = Identifier.tryParse(idStr);
                        if (id == null) continue;
                        LinkedHashSet<UUID> set = map.computeIfAbsent(id, k -> new LinkedHashSet<>());
                        JsonElement value = catObj.get(idStr);
                        // Accepts either an array of UUIDs or a single UUID string.
                        if (value.isJsonArray()) {
                            for (JsonElement e : value.getAsJsonArray()) {
                                if (!e.isJsonPrimitive()) continue;
                                try {
                                    set.add(UUID.fromString(e.getAsString()));
                                } catch (IllegalArgumentException ex) {
                                    // skip malformed entries
                                }
                            }
                        } else if (value.isJsonPrimitive()) {
                            try {
                                set.add(UUID.fromString(value.getAsString()));
                            } catch (IllegalArgumentException ignored) {
                                // skip
                            }
                        }
                    }
                }
            }

            if (obj.has("players")) {
                JsonObject players = obj.getAsJsonObject("players");
                for (String key : players.keySet()) {
                    UUID uuid;
                    try {
                        uuid = UUID.fromString(key);
                    } catch (IllegalArgumentException ex) {
                        continue;
                    }
                    JsonObject playerJson = players.getAsJsonObject(key);
                    // ensurePlayer gives every loaded player a full set of categories, so later
                    // m.get(c) calls in unmark and the migrations see non-null sets.
                    Map<CollectionCategory, Set<Identifier>> m = ensurePlayer(uuid);
                    for (CollectionCategory c : CollectionCategory.values()) {
                        if (!playerJson.has(c.getSerializedName())) continue;
                        JsonArray arr = playerJson.getAsJsonArray(c.getSerializedName());
                        Set<Identifier> set = m.get(c);
                        for (JsonElement e : arr) {
                            if (!e.isJsonPrimitive()) continue;
                            Identifier id = Identifier.tryParse(e.getAsString());
                            if (id != null) set.add(id);
                        }
                    }
                }
            }

            // Entries whose value is not a string, or whose key is not a UUID, are skipped one by
            // one rather than failing the whole load.
            if (obj.has("player_names")) {
                JsonObject namesJson = obj.getAsJsonObject("player_names");
                for (String key : namesJson.keySet()) {
                    try {
                        UUID uuid = UUID.fromString(key);
                        String name = namesJson.get(key).getAsString();
                        if (name != null && !name.isEmpty()) {
                            playerNames.put(uuid, name);
                        }
                    } catch (IllegalArgumentException | UnsupportedOperationException ignored) {
                        // skip malformed entries
                    }
                }
            }

            if (obj.has("awarded_badges_shared")) {
                for (JsonElement e : obj.getAsJsonArray("awarded_badges_shared")) {
                    if (!e.isJsonPrimitive()) continue;
                    try {
                        sharedAwardedBadges.add(CollectionCategory.byName(e.getAsString()));
                    } catch (IllegalArgumentException ex) {
                        // skip unknown categories
                    }
                }
            }

            if (obj.has("awarded_master_shared")) {
                sharedAwardedMaster = obj.get("awarded_master_shared").getAsBoolean();
            }

            if (obj.has("awarded_badges_player")) {
                JsonObject byPlayer = obj.getAsJsonObject("awarded_badges_player");
                for (String key : byPlayer.keySet()) {
                    UUID uuid;
                    try {
                        uuid = UUID.fromString(key);
                    } catch (IllegalArgumentException ex) {
                        continue;
                    }
                    Set<CollectionCategory> set = perPlayerAwardedBadges.computeIfAbsent(
                            uuid, k -> EnumSet.noneOf(CollectionCategory.class));
                    for (JsonElement e : byPlayer.getAsJsonArray(key)) {
                        if (!e.isJsonPrimitive()) continue;
                        try {
                            set.add(CollectionCategory.byName(e.getAsString()));
                        } catch (IllegalArgumentException ex) {
                            // skip unknown categories
                        }
                    }
                }
            }

            if (obj.has("awarded_master_player")) {
                for (JsonElement e : obj.getAsJsonArray("awarded_master_player")) {
                    if (!e.isJsonPrimitive()) continue;
                    try {
                        perPlayerAwardedMaster.add(UUID.fromString(e.getAsString()));
                    } catch (IllegalArgumentException ex) {
                        // skip malformed
                    }
                }
            }
        } catch (IOException | RuntimeException ex) {
            // A wrongly shaped section, such as an object where an array is expected, throws a
            // RuntimeException and lands here. Fields read before that point keep their loaded
            // values.
            CollectEverything.LOGGER.error("Failed to load collection state", ex);
            // Don't lose the data: copy the unreadable file aside before the next save can overwrite it.
            try {
                // The timestamp suffix keeps earlier backups. Example:
                // collect_everything.json.corrupt-<millis> next to the original file.
                Path backup = path.resolveSibling(path.getFileName() + ".corrupt-" + System.currentTimeMillis());
                java.nio.file.Files.copy(path, backup);
                CollectEverything.LOGGER.error(
                        "[Collect Everything] Preserved unreadable state file at {} \u2014 restore or repair it, then rename back",
                        backup);
            } catch (IOException copyEx) {
                CollectEverything.LOGGER.warn("Could not back up unreadable state file", copyEx);
            }
        }
    }

    public void save() {
        // A clean state writes nothing, which is what keeps detach and autosave cheap when nothing
        // changed.
        if (!dirty) {
            return;
        }
        Path path = statePath();
        try {
            // The world folder may not exist yet, and the temp file and move below need its
            // directory.
            Files.createDirectories(path.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("mode", mode.getSerializedName());
            root.addProperty("leaderboard_enabled", leaderboardEnabled);
            root.addProperty("tropical_fish_level", tropicalFishLevel.getSerializedName());
            root.addProperty("horse_level", horseLevel.getSerializedName());
            root.addProperty("sulfur_cube_level", sulfurCubeLevel.getSerializedName());

            // Every category is written, even when empty, and the id order follows the
            // LinkedHashSet insertion order.
            JsonObject sharedJson = new JsonObject();
            for (CollectionCategory c : CollectionCategory.values()) {
                JsonArray arr = new JsonArray();
                for (Identifier id : shared.get(c)) {
                    arr.add(id.toString());
                }
                sharedJson.add(c.getSerializedName(), arr);
            }
            root.add("shared", sharedJson);

            JsonObject collectorsJson = new JsonObject();
            for (CollectionCategory c : CollectionCategory.values()) {
                JsonObject catObj = new JsonObject();
                for (Map.Entry<Identifier, LinkedHashSet<UUID>> e : sharedCollectors.get(c).entrySet()) {
                    JsonArray arr = new JsonArray();
                    for (UUID uuid : e.getValue()) {
                        arr.add(uuid.toString());
                    }
                    catObj.add(e.getKey().toString(), arr);
                }
                collectorsJson.add(c.getSerializedName(), catObj);
            }
            root.add("shared_collectors", collectorsJson);

            JsonObject players = new JsonObject();
            for (Map.Entry<UUID, Map<CollectionCategory, Set<Identifier>>> entry : perPlayer.entrySet()) {
                JsonObject playerJson = new JsonObject();
                for (CollectionCategory c : CollectionCategory.values()) {
                    JsonArray arr = new JsonArray();
                    Set<Identifier> set = entry.getValue().get(c);
                    if (set != null) {
                        for (Identifier id : set) {
                            arr.add(id.toString());
                        }
                    }
                    playerJson.add(c.getSerializedName(), arr);
                }
                players.add(entry.getKey().toString(), playerJson);
            }
            root.add("players", players);

            JsonObject namesJson = new JsonObject();
            for (Map.Entry<UUID, String> e : playerNames.entrySet()) {
                namesJson.addProperty(e.getKey().toString(), e.getValue());
            }
            root.add("player_names", namesJson);

            JsonArray sharedBadgesArr = new JsonArray();
            for (CollectionCategory c : sharedAwardedBadges) {
                sharedBadgesArr.add(c.getSerializedName());
            }
            root.add("awarded_badges_shared", sharedBadgesArr);
            root.addProperty("awarded_master_shared", sharedAwardedMaster);

            JsonObject perPlayerBadges = new JsonObject();
            for (Map.Entry<UUID, Set<CollectionCategory>> e : perPlayerAwardedBadges.entrySet()) {
                JsonArray arr = new JsonArray();
                for (CollectionCategory c : e.getValue()) {
                    arr.add(c.getSerializedName());
                }
                perPlayerBadges.add(e.getKey().toString(), arr);
            }
            root.add("awarded_badges_player", perPlayerBadges);

            JsonArray playerMasterArr = new JsonArray();
            for (UUID uuid : perPlayerAwardedMaster) {
                playerMasterArr.add(uuid.toString());
            }
            root.add("awarded_master_player", playerMasterArr);

            // Write to a sibling temp file then atomically rename over the target, so a hard kill
            // mid-write can never leave a truncated/corrupt state file (the old file stays intact
            // until the move lands). Falls back to a plain replace if the atomic move fails.
            Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
            // A failure here leaves the previous state file untouched, and dirty stays set.
            Files.writeString(tmp, root.toString(), StandardCharsets.UTF_8);
            try {
                // If both moves fail, the IOException reaches the outer catch and the .tmp file
                // may remain.
                Files.move(tmp, path, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicEx) {
                Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
            }
            // Cleared only after the file is in place, so a failed write is retried by a later
            // save.
            dirty = false;
            CollectEverything.LOGGER.info("[Collect Everything] Saved collection state to {}", path);
        } catch (IOException ex) {
            // Errors are logged rather than thrown, so a failed save does not propagate to the
            // caller.
            CollectEverything.LOGGER.error("Failed to save collection state", ex);
        }
    }
}
