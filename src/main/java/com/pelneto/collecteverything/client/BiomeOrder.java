package com.pelneto.collecteverything.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Curated display order for vanilla biomes.
 *
 * <p>Biomes not in the list (including any non-minecraft namespace) sort to
 * the end of the list by identifier, providing a sensible fallback for unknown entries.</p>
 */
public final class BiomeOrder {
    private static final List<String> ORDER = List.of(
        "plains", "sunflower_plains", "meadow", "cherry_grove",
        "forest", "flower_forest", "birch_forest", "old_growth_birch_forest",
        "dark_forest", "pale_garden",
        "jungle", "sparse_jungle", "bamboo_jungle",
        "swamp", "mangrove_swamp",
        "windswept_hills", "windswept_forest", "windswept_gravelly_hills",
        "beach", "stony_shore", "river",
        "ocean", "deep_ocean",
        "mushroom_fields",
        "dripstone_caves", "lush_caves", "deep_dark", "sulfur_caves",
        "desert",
        "savanna", "savanna_plateau", "windswept_savanna",
        "badlands", "eroded_badlands", "wooded_badlands",
        "warm_ocean", "lukewarm_ocean", "deep_lukewarm_ocean",
        "taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga",
        "snowy_plains", "snowy_taiga", "snowy_beach",
        "grove", "snowy_slopes", "jagged_peaks", "frozen_peaks", "stony_peaks", "ice_spikes",
        "cold_ocean", "deep_cold_ocean", "frozen_ocean", "deep_frozen_ocean",
        "frozen_river",
        // Nether
        "nether_wastes", "crimson_forest", "warped_forest", "soul_sand_valley", "basalt_deltas",
        // End
        "the_end", "end_highlands", "end_midlands", "end_barrens", "small_end_islands", "the_void"
    );

    /**
     * Maps a path to its position in ORDER so each comparison is a lookup rather than a list scan.
     */
    private static final Map<String, Integer> ORDER_INDEX;
    static {
        Map<String, Integer> m = new HashMap<>();
        for (int i = 0; i < ORDER.size(); i++) m.put(ORDER.get(i), i);
        // The copy is immutable, so the index cannot drift from ORDER after class init.
        ORDER_INDEX = Map.copyOf(m);
    }

    private BiomeOrder() {}

    /** Sort in place: curated minecraft biomes first (in list order), everything else by identifier at the end. */
    public static void sort(List<Identifier> ids) {
        // Requires a mutable list. Two ids only tie on index when neither is curated, or both
        // share a path. They then fall back to identifier order, which keeps the sort total.
        ids.sort((a, b) -> {
            int idxA = indexFor(a);
            int idxB = indexFor(b);
            if (idxA != idxB) return Integer.compare(idxA, idxB);
            return a.compareTo(b);
        });
    }

    private static int indexFor(Identifier id) {
        // The namespace is checked first, so a path like "plains" under another namespace still
        // sorts after every curated biome.
        if (!"minecraft".equals(id.getNamespace())) return Integer.MAX_VALUE;
        return ORDER_INDEX.getOrDefault(id.getPath(), Integer.MAX_VALUE);
    }
}
