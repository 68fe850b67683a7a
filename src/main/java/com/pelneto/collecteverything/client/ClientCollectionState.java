package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.client.offline.OfflineCollectionSnapshot;
import com.pelneto.collecteverything.data.CollectionCategory;
import com.pelneto.collecteverything.data.CollectionRegistry;
import com.pelneto.collecteverything.network.SyncStatePayload;
import com.pelneto.collecteverything.network.TogetherSyncPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * Client mirror of per-category registered and collected ids plus who collected each id. Mutators
 * and most getters synchronize on the class.
 */
public final class ClientCollectionState {
    private static final Map<CollectionCategory, Set<Identifier>> REGISTERED = new EnumMap<>(CollectionCategory.class);
    private static final Map<CollectionCategory, Set<Identifier>> COLLECTED = new EnumMap<>(CollectionCategory.class);
    private static final Map<CollectionCategory, Map<Identifier, LinkedHashSet<CollectorRef>>> COLLECTORS = new EnumMap<>(CollectionCategory.class);

    private static volatile String mode = "solo";
    private static volatile boolean leaderboardEnabled = true;
    private static volatile boolean isOperator = false;
    private static volatile String tropicalFishLevel = "common";
    private static volatile String horseLevel = "common";
    private static volatile String sulfurCubeLevel = "common";

    /**
     * Stash for the offline view. When non-null, the singleton
     * fields above hold the offline snapshot's data. On exit we restore them
     * from the stash, and {@link #resetForDisconnect} skips its zero-out so
     * the stash is preserved.
     */
    private static volatile StashedState stash = null;

    /**
     * Set true on the first SyncStatePayload received after a server connection,
     * cleared on disconnect. Distinguishes "first sync on this connection" (don't
     * record ADDED/REMOVED activity, the player joined and is just seeing the world)
     * from "live update during play" (record the registry diff).
     */
    private static boolean syncedThisConnection = false;

    static {
        // Every category gets a container up front, so get(c) on these maps never returns null.
        for (CollectionCategory c : CollectionCategory.values()) {
            REGISTERED.put(c, new LinkedHashSet<>());
            COLLECTED.put(c, new HashSet<>());
            COLLECTORS.put(c, new LinkedHashMap<>());
        }
    }

    /** Frozen copy of all mutable state taken when the offline view is opened. */
    private static final class StashedState {
        /**
         * Field initializers capture the live state when the object is constructed. It must be
         * built before push overwrites anything. Copies are deep, so later changes to the live
         * sets do not leak into the stash.
         */
        final Map<CollectionCategory, Set<Identifier>> registered = deepCopy(REGISTERED);
        final Map<CollectionCategory, Set<Identifier>> collected = deepCopy(COLLECTED);
        final Map<CollectionCategory, Map<Identifier, LinkedHashSet<CollectorRef>>> collectors = deepCopyCollectors(COLLECTORS);
        final String mode = ClientCollectionState.mode;
        final boolean leaderboardEnabled = ClientCollectionState.leaderboardEnabled;
        final boolean isOperator = ClientCollectionState.isOperator;
        final String tropicalFishLevel = ClientCollectionState.tropicalFishLevel;
        final String horseLevel = ClientCollectionState.horseLevel;
        final String sulfurCubeLevel = ClientCollectionState.sulfurCubeLevel;

        private static Map<CollectionCategory, Set<Identifier>> deepCopy(Map<CollectionCategory, Set<Identifier>> src) {
            Map<CollectionCategory, Set<Identifier>> out = new EnumMap<>(CollectionCategory.class);
            for (var e : src.entrySet()) {
                out.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
            }
            return out;
        }

        private static Map<CollectionCategory, Map<Identifier, LinkedHashSet<CollectorRef>>> deepCopyCollectors(Map<CollectionCategory, Map<Identifier, LinkedHashSet<CollectorRef>>> src) {
            Map<CollectionCategory, Map<Identifier, LinkedHashSet<CollectorRef>>> out = new EnumMap<>(CollectionCategory.class);
            for (var e : src.entrySet()) {
                Map<Identifier, LinkedHashSet<CollectorRef>> inner = new LinkedHashMap<>();
                for (var ee : e.getValue().entrySet()) {
                    inner.put(ee.getKey(), new LinkedHashSet<>(ee.getValue()));
                }
                out.put(e.getKey(), inner);
            }
            return out;
        }
    }

    /**
     * Offline-view integration. Saves the current world's live state, then
     * populates the singleton fields from the supplied snapshot. Each category's
     * REGISTERED set comes from {@code CollectionRegistry}; when that is empty
     * it falls back to the snapshot's collected ids. No-op if an offline view
     * is already active.
     */
    public static synchronized void pushOfflineSnapshot(OfflineCollectionSnapshot snapshot) {
        // A second push is ignored, so the first stash is never overwritten by offline data.
        if (stash != null) return;
        stash = new StashedState();
        // Seed REGISTERED with the registry's id list and fall back to the
        // snapshot's collected ids only when the registry is empty.
        // Force a load so the registry is populated even if it hasn't been loaded yet.
        try { com.pelneto.collecteverything.data.CollectionRegistry.loadIfNeeded(); } catch (Throwable ignored) {}
        java.util.UUID localPlayer = null;
        // Stays null when no user profile is available; it is passed through to collectedView
        // unchanged.
        try { localPlayer = net.minecraft.client.Minecraft.getInstance().getUser().getProfileId(); } catch (Throwable ignored) {}
        Map<CollectionCategory, java.util.Set<Identifier>> collectedView =
            snapshot.collectedView(localPlayer);
        for (CollectionCategory c : CollectionCategory.values()) {
            Set<Identifier> registered = new LinkedHashSet<>(
                com.pelneto.collecteverything.data.CollectionRegistry.entries(c));
            // Requires collectedView to hold a set for every category.
            if (registered.isEmpty()) registered.addAll(collectedView.get(c));
            REGISTERED.put(c, registered);
            COLLECTED.put(c, new HashSet<>(collectedView.get(c)));

            Map<Identifier, LinkedHashSet<CollectorRef>> collectorsForCat = new LinkedHashMap<>();
            // Categories absent from the snapshot get an empty collector map.
            for (var e : snapshot.sharedCollectors().getOrDefault(c, new LinkedHashMap<>()).entrySet()) {
                LinkedHashSet<CollectorRef> refs = new LinkedHashSet<>();
                for (UUID uuid : e.getValue()) {
                    String name = snapshot.playerNames().get(uuid);
                    // A missing or empty name becomes "Player " plus the first 8 UUID characters.
                    // For example, 123e4567-e89b-... shows as "Player 123e4567".
                    if (name == null || name.isEmpty()) {
                        String s = uuid.toString();
                        name = "Player " + s.substring(0, Math.min(8, s.length()));
                    }
                    refs.add(new CollectorRef(uuid, name));
                }
                collectorsForCat.put(e.getKey(), refs);
            }
            COLLECTORS.put(c, collectorsForCat);
        }
        // Taken as-is from the snapshot, without the null/empty-to-"solo" mapping used in apply.
        mode = snapshot.mode();
        leaderboardEnabled = snapshot.leaderboardEnabled();
        // Skin levels and op are not taken from the snapshot: default to "common" / non-op.
        tropicalFishLevel = "common";
        horseLevel = "common";
        sulfurCubeLevel = "common";
        isOperator = false;
    }

    /** Restore the live state after the offline view closes. No-op if no snapshot was pushed. */
    public static synchronized void popOfflineSnapshot() {
        if (stash == null) return;
        StashedState s = stash;
        // Cleared before restoring, so isOfflineView reports false as soon as the restore starts.
        stash = null;
        // The maps receive the stash's copies directly; nothing else holds references to them.
        REGISTERED.clear(); REGISTERED.putAll(s.registered);
        COLLECTED.clear(); COLLECTED.putAll(s.collected);
        COLLECTORS.clear(); COLLECTORS.putAll(s.collectors);
        mode = s.mode;
        leaderboardEnabled = s.leaderboardEnabled;
        isOperator = s.isOperator;
        tropicalFishLevel = s.tropicalFishLevel;
        horseLevel = s.horseLevel;
        sulfurCubeLevel = s.sulfurCubeLevel;
    }

    /**
     * Reads the volatile field without taking the lock.
     */
    public static boolean isOfflineView() { return stash != null; }

    private ClientCollectionState() {
    }

    public static synchronized void apply(SyncStatePayload payload) {
        // Snapshot whether we had a prior sync BEFORE we overwrite REGISTERED below.
        // First sync after a fresh connection has no diff base — every server-side
        // item looks "ADDED" relative to the empty local state, so skip recording then.
        boolean priorSyncSeen = syncedThisConnection;

        for (CollectionCategory c : CollectionCategory.values()) {
            Set<Identifier> oldRegistered = REGISTERED.get(c);
            Set<Identifier> newRegistered = payload.registeredAsSet(c);

            if (priorSyncSeen) {
                // New ids in newRegistered but not old → ADDED.
                for (Identifier id : newRegistered) {
                    if (!oldRegistered.contains(id)) {
                        com.pelneto.collecteverything.client.ActivityLog.recordAdded(c, id);
                    }
                }
                // Removed ids in oldRegistered but not new → REMOVED.
                for (Identifier id : oldRegistered) {
                    if (!newRegistered.contains(id)) {
                        com.pelneto.collecteverything.client.ActivityLog.recordRemoved(c, id);
                    }
                }
            }

            // The whole set is replaced, not edited in place; callers only ever receive copies via
            // registered().
            REGISTERED.put(c, newRegistered);
            COLLECTED.put(c, payload.collectedAsSet(c));
        }

        String newMode = payload.mode();
        String oldMode = mode;
        // A null or empty mode from the server maps to "solo".
        mode = (newMode == null || newMode.isEmpty()) ? "solo" : newMode;
        // Mode changes are logged only after the first sync of the connection, like the
        // ADDED/REMOVED entries.
        if (priorSyncSeen && !mode.equals(oldMode)) ActivityLog.recordModeChanged(isTogetherMode() ? "Together" : "Solo");
        leaderboardEnabled = payload.leaderboardEnabled();
        isOperator = payload.isOperator();

        String fishLevel = payload.tropicalFishLevel();
        // A missing level becomes "single". That matches neither "common" nor "all", so all three
        // checks below return false.
        tropicalFishLevel = (fishLevel == null || fishLevel.isEmpty()) ? "single" : fishLevel;
        String hLevel = payload.horseLevel();
        horseLevel = (hLevel == null || hLevel.isEmpty()) ? "single" : hLevel;
        String scLevel = payload.sulfurCubeLevel();
        sulfurCubeLevel = (scLevel == null || scLevel.isEmpty()) ? "single" : scLevel;

        // Mark this connection as having seen its first sync. Subsequent syncs
        // will record diff-based activity entries.
        syncedThisConnection = true;
    }

    public static synchronized void resetForDisconnect() {
        // Cleared even while the offline view is active, so the first sync after reconnecting
        // records no diff.
        syncedThisConnection = false;
        // While an offline view is active, disconnect shouldn't blow away
        // the snapshot data — popOfflineSnapshot restores the saved state on exit.
        if (stash != null) return;
        // Clears the existing containers in place, keeping the every-category-present rule.
        for (CollectionCategory c : CollectionCategory.values()) {
            REGISTERED.get(c).clear();
            COLLECTED.get(c).clear();
            COLLECTORS.get(c).clear();
        }
        mode = "solo";
        leaderboardEnabled = true;
        isOperator = false;
        tropicalFishLevel = "common";
        horseLevel = "common";
        sulfurCubeLevel = "common";
    }

    /**
     * Replaces collectors for every category. Categories missing from the payload end up empty.
     * List order decides which collector is first for an id.
     */
    public static synchronized void apply(TogetherSyncPayload payload) {
        for (CollectionCategory c : CollectionCategory.values()) {
            Map<Identifier, LinkedHashSet<CollectorRef>> map = COLLECTORS.get(c);
            map.clear();
            var list = payload.entries().getOrDefault(c, java.util.List.of());
            for (var e : list) {
                map.computeIfAbsent(e.id(), k -> new LinkedHashSet<>())
                   .add(new CollectorRef(e.uuid(), e.name()));
            }
        }
    }

    /**
     * True only when the id was not already marked.
     */
    public static synchronized boolean markCollected(CollectionCategory category, Identifier id) {
        return COLLECTED.get(category).add(id);
    }

    public static synchronized void recordCollector(CollectionCategory category, Identifier id, UUID uuid, String name) {
        // A null or empty name is dropped, and no entry is created for the id.
        if (name == null || name.isEmpty()) return;
        COLLECTORS.get(category)
            .computeIfAbsent(id, k -> new LinkedHashSet<>())
            .add(new CollectorRef(uuid, name));
    }

    public static synchronized String mode() {
        return mode;
    }

    public static synchronized boolean isTogetherMode() {
        // Both mode strings count as together mode.
        return "together".equals(mode) || "collect_together".equals(mode);
    }

    public static synchronized boolean isLeaderboardEnabled() {
        return leaderboardEnabled;
    }

    public static synchronized boolean isOperator() {
        return isOperator;
    }

    public static synchronized boolean useTropicalFishCommonNames() {
        return "common".equals(tropicalFishLevel);
    }

    public static synchronized boolean tropicalFishLevelIsAll() {
        return "all".equals(tropicalFishLevel);
    }

    public static synchronized boolean horseLevelIsAll() {
        return "all".equals(horseLevel);
    }

    public static synchronized boolean sulfurCubeLevelIsAll() {
        return "all".equals(sulfurCubeLevel);
    }

    public static synchronized String tropicalFishLevel() { return tropicalFishLevel; }
    public static synchronized String horseLevel() { return horseLevel; }
    public static synchronized String sulfurCubeLevel() { return sulfurCubeLevel; }

    /**
     * Returns the earliest inserted collector, or null when none.
     */
    public static synchronized CollectorRef collector(CollectionCategory category, Identifier id) {
        Set<CollectorRef> set = COLLECTORS.get(category).get(id);
        if (set == null || set.isEmpty()) return null;
        return set.iterator().next();
    }

    public static synchronized LinkedHashSet<CollectorRef> collectors(CollectionCategory category, Identifier id) {
        Set<CollectorRef> set = COLLECTORS.get(category).get(id);
        if (set == null) return new LinkedHashSet<>();
        return new LinkedHashSet<>(set);
    }

    /**
     * Aggregates per-item collectors into per-player totals. Each item's
     * shared collector set credits one point to every player listed.
     * Empty unless in Together mode.
     *
     * <p>Returned list is sorted by total descending; ties broken alphabetically
     * by displayed name.</p>
     */
    public static synchronized List<LeaderboardRow> leaderboard() {
        // Each collector ref on each item is one point. If A appears on 3 items and B on 3, they
        // tie and sort by name ignoring case.
        if (!isTogetherMode()) return List.of();
        Map<UUID, LeaderboardAccumulator> byUuid = new HashMap<>();
        for (var map : COLLECTORS.values()) {
            for (var refs : map.values()) {
                for (CollectorRef ref : refs) {
                    LeaderboardAccumulator acc = byUuid.computeIfAbsent(ref.uuid(),
                        k -> new LeaderboardAccumulator(ref.name()));
                    acc.total++;
                    // The displayed name is the last one seen for that UUID during iteration.
                    acc.name = ref.name();
                }
            }
        }
        java.util.List<LeaderboardRow> rows = new java.util.ArrayList<>(byUuid.size());
        for (var e : byUuid.entrySet()) {
            rows.add(new LeaderboardRow(e.getKey(), e.getValue().name, e.getValue().total));
        }
        rows.sort((a, b) -> {
            int byTotal = Integer.compare(b.total, a.total);
            if (byTotal != 0) return byTotal;
            return a.name.compareToIgnoreCase(b.name);
        });
        // Read-only view over a fresh list; later state changes do not affect it.
        return Collections.unmodifiableList(rows);
    }

    private static final class LeaderboardAccumulator {
        String name;
        int total;
        LeaderboardAccumulator(String name) { this.name = name; }
    }

    public record LeaderboardRow(UUID uuid, String name, int total) {}

    public record CollectorRef(UUID uuid, String name) {
    }

    public static synchronized Set<Identifier> registered(CollectionCategory category) {
        return new LinkedHashSet<>(REGISTERED.get(category));
    }

    public static synchronized boolean isCollected(CollectionCategory category, Identifier id) {
        return COLLECTED.get(category).contains(id);
    }

    public static synchronized int totalRegistered(CollectionCategory category) {
        return REGISTERED.get(category).size();
    }

    /**
     * Counts only collected ids that are still registered. With registered {a,b} and collected
     * {b,c}, the result is 1.
     */
    public static synchronized int totalCollected(CollectionCategory category) {
        Set<Identifier> reg = REGISTERED.get(category);
        int n = 0;
        for (Identifier id : COLLECTED.get(category)) {
            if (reg.contains(id)) n++;
        }
        return n;
    }
}
