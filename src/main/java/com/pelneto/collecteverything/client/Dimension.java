package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.data.CollectionCategory;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

// Which dimension a collectible lives in. Biomes, structures and entities use the fixed
// lists below; blocks and items are classified by name fragments.
public enum Dimension {
	ANY,
	OVERWORLD,
	NETHER,
	END;

	// === Biomes ===
	// Anything not on either list is overworld.
	private static final Set<String> NETHER_BIOMES = Set.of(
			"nether_wastes", "soul_sand_valley", "crimson_forest", "warped_forest", "basalt_deltas"
	);
	private static final Set<String> END_BIOMES = Set.of(
			"the_end", "end_highlands", "end_midlands", "end_barrens", "small_end_islands"
	);

	// === Structures ===
	// Anything not on either list is overworld.
	private static final Set<String> NETHER_STRUCTURES = Set.of(
			"fortress", "bastion_remnant", "nether_fossil", "ruined_portal_nether"
	);
	private static final Set<String> END_STRUCTURES = Set.of(
			"end_city"
	);

	// === Entities ===
	// Entity ids that live in the Nether or End. Synthetic ids are reduced to their base
	// via stripSyntheticWrapping before being checked here.
	private static final Set<String> NETHER_ENTITIES = Set.of(
			"blaze", "ghast", "happy_ghast", "magma_cube",
			"piglin", "piglin_brute", "zombified_piglin", "hoglin", "zoglin",
			"strider", "wither_skeleton", "wither"
	);
	private static final Set<String> END_ENTITIES = Set.of(
			"ender_dragon", "shulker", "endermite"
	);

	// === Blocks and items ===
	// Nether if path contains any fragment.
	private static final String[] NETHER_FRAGMENTS = new String[] {
			"nether", "blackstone", "basalt", "crimson", "warped", "soul_", "magma",
			"piglin", "ghast", "blaze", "hoglin", "zoglin", "strider", "wither_skeleton",
			"glowstone", "shroomlight", "respawn_anchor", "lodestone",
			"ancient_debris", "netherite",
			"quartz", "gilded", "polished_blackstone"
	};
	private static final String[] END_FRAGMENTS = new String[] {
			"end_", "chorus", "purpur", "shulker_", "elytra", "dragon"
	};
	private static final Set<String> ALL_THREE = Set.of(
			"obsidian"   // exists naturally in every dimension
	);
	private static final Set<String> OVERWORLD_OVERRIDES = Set.of();
	// Items that endermen drop; like endermen they belong to all three dimensions, whatever
	// the fragment scan found.
	private static final Set<String> ENDERMAN_DROPS = Set.of("ender_pearl");

	/**
	 * Every branch returns a new EnumSet, so callers may modify the result. Categories without a
	 * case get an empty set, meaning no dimension at all, not ANY.
	 */
	public static Set<Dimension> dimensionsOf(CollectionCategory category, Identifier id) {
		// baby_ and variant prefixes are stripped for every category and namespace, so
		// "baby_magma_cube_big" is checked as "magma_cube" and lands in NETHER.
		String path = stripSyntheticWrapping(id);
		return switch (category) {
			case BIOMES -> NETHER_BIOMES.contains(path) ? EnumSet.of(NETHER)
					: END_BIOMES.contains(path) ? EnumSet.of(END)
					: EnumSet.of(OVERWORLD);
			case STRUCTURES -> NETHER_STRUCTURES.contains(path) ? EnumSet.of(NETHER)
					: END_STRUCTURES.contains(path) ? EnumSet.of(END)
					: EnumSet.of(OVERWORLD);
			case ENTITIES -> NETHER_ENTITIES.contains(path) ? EnumSet.of(NETHER)
					: END_ENTITIES.contains(path) ? EnumSet.of(END)
					// Endermen spawn in all three dimensions.
					: path.equals("enderman") ? EnumSet.of(OVERWORLD, NETHER, END)
					: EnumSet.of(OVERWORLD);
			case BLOCKS, ITEMS -> classifyBlockOrItem(path);
			default -> EnumSet.noneOf(Dimension.class);
		};
	}

	/**
	 * Exact matches in ALL_THREE bypass the fragment scan. The scan uses substrings, so
	 * "crying_obsidian" is not covered by ALL_THREE and goes through the fragments instead.
	 */
	private static Set<Dimension> classifyBlockOrItem(String path) {
		if (ALL_THREE.contains(path)) {
			return EnumSet.of(OVERWORLD, NETHER, END);
		}
		EnumSet<Dimension> dims = EnumSet.noneOf(Dimension.class);
		boolean nether = !OVERWORLD_OVERRIDES.contains(path) && containsAny(path, NETHER_FRAGMENTS);
		// A path can match both lists and then gets NETHER and END together.
		boolean end = containsAny(path, END_FRAGMENTS);
		if (nether) dims.add(NETHER);
		if (end) dims.add(END);
		// Entity drops the fragment scan would mis-route — force-grant all three.
		if (ENDERMAN_DROPS.contains(path)) dims.addAll(EnumSet.of(OVERWORLD, NETHER, END));
		// OVERWORLD is only a fallback. A path with a Nether or End fragment never also counts as
		// overworld, unless it is an enderman drop.
		if (dims.isEmpty()) dims.add(OVERWORLD);
		return dims;
	}

	private static boolean containsAny(String path, String[] fragments) {
		for (String f : fragments) {
			if (path.contains(f)) return true;
		}
		return false;
	}

	private static String stripSyntheticWrapping(Identifier id) {
		String path = id.getPath();
		if (path.startsWith("baby_")) path = path.substring("baby_".length());
		String[] basePrefixes = {
				"zombie_villager_", "zombie_nautilus_", "trader_llama_",
				"villager_", "cow_", "chicken_", "pig_", "frog_", "sheep_", "cat_", "wolf_",
				"axolotl_", "rabbit_", "mooshroom_", "llama_", "magma_cube_"
		};
		for (String p : basePrefixes) {
			// Returns the prefix without its trailing underscore, e.g. "cow_warm" becomes "cow".
			if (path.startsWith(p)) return p.substring(0, p.length() - 1);
		}
		return path;
	}

	public String label() {
		return switch (this) {
			case OVERWORLD -> "Overworld";
			case NETHER -> "Nether";
			case END -> "End";
			// ANY has no case of its own and reaches this default.
			default -> "Any";
		};
	}
}
