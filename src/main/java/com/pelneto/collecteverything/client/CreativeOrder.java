package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.CollectEverything;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

/**
 * Maps item IDs to the position they appear in the creative inventory's "search"
 * tab, preserving the vanilla creative tab ordering. Used to sort collection tiles
 * to match the creative mode order instead of registry or hash order.
 *
 * The order is captured from
 * {@code CreativeModeTabs.searchTab().getSearchTabDisplayItems()} and cached.
 */
public final class CreativeOrder {
    /** The order map is cached only once it has at least this many entries; a smaller
     *  result means the creative tab wasn't populated yet, so later calls retry. */
    private static final int MIN_CACHE_SIZE = 200;

    /**
     * Null or empty means the map is rebuilt on the next call.
     */
    private static volatile Map<Identifier, Integer> ORDER = null;

    private CreativeOrder() {
    }

    /** Drops the cached map so the next {@link #sort(List)} call rebuilds it. */
    public static void clear() {
        ORDER = null;
    }

    /** Eagerly builds the order map so the first menu open doesn't pay the cost. */
    public static void preload() {
        order();
    }

    // written_book sorts directly after writable_book; vanilla boats and rafts all share
    // the position of the first non-chest vanilla boat.
    private static final Identifier WRITABLE_BOOK = Identifier.withDefaultNamespace("writable_book");
    private static final Identifier WRITTEN_BOOK = Identifier.withDefaultNamespace("written_book");

    /** Sorts the given list of item IDs in place, in creative-inventory order.
     *  Items not present in the creative tab go to the end, ordered by ID. */
    public static void sort(List<Identifier> ids) {
        Map<Identifier, Integer> order = order();
        // An empty map, e.g. before the creative tab can be read, leaves the list in its original
        // order.
        if (order.isEmpty()) return;
        Integer writableIdx = order.get(WRITABLE_BOOK);
        Integer boatAnchor = boatAnchorIndex(order);
        // Positions are doubled so even keys are real slots and odd keys fit between them. For
        // example, writable_book at 120 gets key 240, written_book gets 241, and the item at 121
        // gets 242.
        ids.sort((a, b) -> {
            long ka = sortKey(order, writableIdx, boatAnchor, a);
            long kb = sortKey(order, writableIdx, boatAnchor, b);
            if (ka != kb) return Long.compare(ka, kb);
            // Equal keys (e.g. two unknown items): tiebreak by ID.
            return a.compareTo(b);
        });
    }

    private static long sortKey(Map<Identifier, Integer> order, Integer writableIdx,
                                Integer boatAnchor, Identifier id) {
        if (writableIdx != null && WRITTEN_BOOK.equals(id)) {
            // Odd key places written_book immediately after writable_book.
            return writableIdx * 2L + 1L;
        }
        if (boatAnchor != null && isBoatOrRaft(id)) {
            // Every vanilla boat and raft, chest variants included, shares one key. The
            // comparator's ID tiebreak orders them among themselves.
            return boatAnchor * 2L;
        }
        Integer idx = order.get(id);
        // Unknown items push to the end.
        return idx == null ? Long.MAX_VALUE : idx * 2L;
    }

    private static boolean isBoatOrRaft(Identifier id) {
        if (!"minecraft".equals(id.getNamespace())) return false;
        String p = id.getPath();
        return p.endsWith("_boat") || p.endsWith("_raft");
    }

    /** Returns the smallest creative-tab position of any vanilla non-chest boat,
     *  or null if none are present in the map. */
    private static Integer boatAnchorIndex(Map<Identifier, Integer> order) {
        Integer min = null;
        for (Map.Entry<Identifier, Integer> e : order.entrySet()) {
            Identifier id = e.getKey();
            if (!"minecraft".equals(id.getNamespace())) continue;
            String p = id.getPath();
            if (!p.endsWith("_boat")) continue;
            // skip chest variants
            if (p.contains("chest")) continue;
            if (min == null || e.getValue() < min) min = e.getValue();
        }
        return min;
    }

    private static Map<Identifier, Integer> order() {
        Map<Identifier, Integer> cached = ORDER;
        // An empty cached map counts as absent and triggers a rebuild.
        if (cached != null && !cached.isEmpty()) return cached;
        Map<Identifier, Integer> built = build();
        // Only cache when the map seems complete, so an incomplete result is retried later.
        if (built.size() >= MIN_CACHE_SIZE) {
            // Smaller results are returned but not cached, so build() runs again on every call
            // until the tab fills.
            ORDER = built;
        }
        return built;
    }

    private static Map<Identifier, Integer> build() {
        Map<Identifier, Integer> out = new HashMap<>();
        try {
            CreativeModeTab search = CreativeModeTabs.searchTab();
            if (search == null) return out;
            // If the search tab looks unpopulated, try to build the tab contents first.
            if (search.getSearchTabDisplayItems().size() < MIN_CACHE_SIZE) {
                tryForceTabRebuild();
            }
            int i = 0;
            for (ItemStack stack : search.getSearchTabDisplayItems()) {
                Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                // The first occurrence wins. Duplicates do not consume an index, so positions stay
                // dense.
                if (id != null && !out.containsKey(id)) {
                    out.put(id, i++);
                }
            }
            // Drop the cached tab parameters once the order has been read.
            CreativeModeTabs.CACHED_PARAMETERS = null;
        } catch (Throwable t) {
            // On any failure, the entries gathered so far are returned.
            CollectEverything.LOGGER.debug(
                    "Failed to build creative order map", t);
        }
        return out;
    }

    private static void tryForceTabRebuild() {
        try {
            Minecraft mc = Minecraft.getInstance();
            // The rebuild needs a connected player for feature flags and registry access. Without
            // one it is skipped, and the small result stays uncached.
            if (mc.player == null || mc.player.connection == null) return;
            CreativeModeTabs.tryRebuildTabContents(
                    mc.player.connection.enabledFeatures(), false,
                    mc.player.connection.registryAccess());
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug(
                    "Failed to force-build creative tab contents", t);
        }
    }
}
