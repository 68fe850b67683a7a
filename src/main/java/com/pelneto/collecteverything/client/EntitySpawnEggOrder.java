package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.client.render.EntityPreviewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Sort order for the entity gallery.
 *
 * Entity types are ranked first by the explicit {@link #GROUPS} lists, then by the
 * vanilla {@code "spawn_eggs"} creative tab's display order (or, if that tab can't be
 * found, by registry order of entity types that have a spawn egg).
 *
 * Synthetic {@code collect_everything} ids are mapped back to their base entity type;
 * within one type, variants are ordered by dye colour, then climate, then name, with
 * adults ahead of babies. Boats, minecarts and the armor stand get their own buckets
 * via {@link #BOAT_GROUP_INDEX} / {@link #MINECART_GROUP_INDEX} /
 * {@link #ARMOR_STAND_GROUP_INDEX}.
 */
public final class EntitySpawnEggOrder {

	private EntitySpawnEggOrder() {
	}

	/**
	 * Builds the ordering map (unless already cached) and logs a summary.
	 */
	public static void preload() {
		Map<EntityType<?>, Integer> built = order();
		// GROUPS.size() counts the explicit groups only, not the spawn-egg tail, so the two
		// numbers differ.
		CollectEverything.LOGGER.info(
				"[Collect Everything] Entity gallery order initialized — {} entries indexed across {} groups",
				built.size(), GROUPS.size());
	}

	private static final Identifier SPAWN_EGGS_TAB_ID =
			Identifier.withDefaultNamespace("spawn_eggs");

	/** Climate variant names in gallery order. */
	private static final Map<String, Integer> CLIMATE_ORDER = Map.of(
			"temperate", 0,
			"warm", 1,
			"cold", 2
	);

	/**
	 * Prefixes of synthetic variant ids; the rest of the path after the prefix is the
	 * variant suffix.
	 */
	private static final List<String> ENTITY_PREFIXES = List.of(
			"zombie_villager_", "zombie_nautilus_", "trader_llama_",
			"villager_", "cow_", "chicken_", "pig_", "frog_",
			"sheep_", "cat_", "wolf_", "axolotl_", "rabbit_",
			"mooshroom_", "llama_",
			"panda_", "parrot_", "fox_", "goat_", "slime_", "magma_cube_"
	);

	/**
	 * Explicit gallery order, grouped. If an {@link EntityType} appears more than once,
	 * the first occurrence wins. Types listed here are placed ahead of any unlisted
	 * spawn-egg entries.
	 */
	private static final List<List<EntityType<?>>> GROUPS = List.of(
		// Passive herd animals.
		List.of(
			EntityTypes.COW,
			EntityTypes.MOOSHROOM,
			EntityTypes.SHEEP,
			EntityTypes.PIG,
			EntityTypes.CHICKEN
		),
		List.of(
			EntityTypes.GOAT,
			EntityTypes.CAT,
			EntityTypes.OCELOT,
			EntityTypes.WOLF
		),
		// Mounts.
		List.of(
			EntityTypes.HORSE,
			EntityTypes.DONKEY,
			EntityTypes.MULE,
			EntityTypes.LLAMA,
			EntityTypes.CAMEL
		),
		List.of(
			EntityTypes.POLAR_BEAR,
			EntityTypes.PANDA
		),
		List.of(
			EntityTypes.ARMADILLO,
			EntityTypes.FOX
		),
		List.of(
			EntityTypes.RABBIT
		),
		// Flying passive mobs.
		List.of(
			EntityTypes.BAT,
			EntityTypes.PARROT,
			EntityTypes.BEE,
			EntityTypes.ALLAY
		),
		// Aquatic and amphibious mobs.
		List.of(
			EntityTypes.COD,
			EntityTypes.SALMON,
			EntityTypes.TROPICAL_FISH,
			EntityTypes.PUFFERFISH,
			EntityTypes.DOLPHIN,
			EntityTypes.TURTLE,
			EntityTypes.FROG,
			EntityTypes.TADPOLE,
			EntityTypes.AXOLOTL,
			EntityTypes.SQUID,
			EntityTypes.GLOW_SQUID,
			EntityTypes.NAUTILUS,
			EntityTypes.ZOMBIE_NAUTILUS
		),
		List.of(
			EntityTypes.SNIFFER
		),
		List.of(
			EntityTypes.SULFUR_CUBE
		),
		// Golems.
		List.of(
			EntityTypes.IRON_GOLEM,
			EntityTypes.SNOW_GOLEM,
			EntityTypes.COPPER_GOLEM
		),
		// Villagers.
		List.of(
			EntityTypes.VILLAGER,
			EntityTypes.ZOMBIE_VILLAGER
		),
		// Traders.
		List.of(
			EntityTypes.WANDERING_TRADER,
			EntityTypes.TRADER_LLAMA
		),
		// Common overworld hostiles.
		List.of(
			EntityTypes.CREEPER,
			EntityTypes.SPIDER,
			EntityTypes.CAVE_SPIDER,
			EntityTypes.SKELETON,
			EntityTypes.STRAY,
			EntityTypes.BOGGED,
			EntityTypes.PARCHED,
			EntityTypes.ZOMBIE,
			EntityTypes.HUSK
		),
		List.of(
			EntityTypes.SILVERFISH
		),
		// Ocean hostiles.
		List.of(
			EntityTypes.DROWNED,
			EntityTypes.GUARDIAN,
			EntityTypes.ELDER_GUARDIAN
		),
		// Illagers and raid mobs.
		List.of(
			EntityTypes.PILLAGER,
			EntityTypes.VINDICATOR,
			EntityTypes.EVOKER,
			EntityTypes.ILLUSIONER,
			EntityTypes.VEX,
			EntityTypes.WITCH,
			EntityTypes.RAVAGER
		),
		// Undead mounts.
		List.of(
			EntityTypes.ZOMBIE_HORSE,
			EntityTypes.SKELETON_HORSE,
			EntityTypes.CAMEL_HUSK
		),
		List.of(
			EntityTypes.PHANTOM
		),
		List.of(
			EntityTypes.SLIME
		),
		List.of(
			EntityTypes.CREAKING,
			EntityTypes.BREEZE
		),
		List.of(
			EntityTypes.WARDEN
		),
		// Nether mobs.
		List.of(
			EntityTypes.BLAZE,
			EntityTypes.GHAST,
			EntityTypes.HAPPY_GHAST,
			EntityTypes.MAGMA_CUBE,
			EntityTypes.STRIDER,
			EntityTypes.HOGLIN,
			EntityTypes.ZOGLIN,
			EntityTypes.PIGLIN,
			EntityTypes.PIGLIN_BRUTE,
			EntityTypes.ZOMBIFIED_PIGLIN,
			EntityTypes.WITHER_SKELETON,
			EntityTypes.WITHER
		),
		// End mobs.
		List.of(
			EntityTypes.ENDERMAN,
			EntityTypes.ENDERMITE,
			EntityTypes.SHULKER,
			EntityTypes.ENDER_DRAGON
		)
	);

	/**
	 * Group indices for boats / minecarts / armor stands, placed past every ranked
	 * entity type so each kind clusters together.
	 */
	private static final int BOAT_GROUP_INDEX = 1_000_000;
	/**
	 * These buckets sort after every rank from build(), because ranks run 0..n-1, but ahead of
	 * Integer.MAX_VALUE for unknown ids.
	 */
	private static final int MINECART_GROUP_INDEX = 1_000_001;
	private static final int ARMOR_STAND_GROUP_INDEX = 1_000_002;

	/**
	 * Memoized {@link EntityType} → rank map; {@code null} until a non-empty map has
	 * been built.
	 */
	private static volatile Map<EntityType<?>, Integer> ORDER = null;

	/**
	 * Reorder {@code ids} in place per the class-level sort rules. Leaves the list
	 * untouched if no order could be built.
	 */
	public static void sort(List<Identifier> ids) {
		Map<EntityType<?>, Integer> order = order();
		if (order.isEmpty()) {
			// An empty map means neither the GROUPS walk nor a tail produced anything, and the
			// next call retries the build.
			return; // no order available — keep the list as it is.
		}
		// Example: minecraft:cow, cow_cold, cow_warm and baby_cow_warm (synthetic) all rank as
		// COW. The bare vanilla id comes first, then warm (1) before cold (2), and baby_cow_warm
		// goes after cow_warm.
		ids.sort((a, b) -> {
			int groupA = groupOrder(a, order);
			int groupB = groupOrder(b, order);
			if (groupA != groupB) {
				return Integer.compare(groupA, groupB);
			}
			int variantCmp = compareVariants(a, b);
			if (variantCmp != 0) {
				return variantCmp;
			}
			// Adult before baby.
			boolean babyA = a.getPath().startsWith("baby_");
			boolean babyB = b.getPath().startsWith("baby_");
			if (babyA != babyB) {
				return babyA ? 1 : -1;
			}
			// Stable final tie-break for IDs that share group AND variant AND age.
			return a.compareTo(b);
		});
	}

	/**
	 * Primary sort key for {@link #sort}: the rank of the id's base entity type; boats /
	 * minecarts / armor stands get their fixed buckets; everything else gets
	 * {@link Integer#MAX_VALUE}.
	 */
	private static int groupOrder(Identifier id, Map<EntityType<?>, Integer> order) {
		// A ranked entity type wins over the path checks below. A boat or minecart type that is in
		// the order map keeps its rank instead of the bucket.
		EntityType<?> base = baseEntityType(id);
		if (base != null) {
			Integer idx = order.get(base);
			if (idx != null) {
				return idx;
			}
		}
		String path = id.getPath();
		if (isBoat(path)) {
			return BOAT_GROUP_INDEX;
		}
		if (isMinecart(path)) {
			return MINECART_GROUP_INDEX;
		}
		if (path.equals("armor_stand")) {
			return ARMOR_STAND_GROUP_INDEX;
		}
		return Integer.MAX_VALUE;
	}

	/** Boats and rafts, with or without chest, all share one group. */
	private static boolean isBoat(String path) {
		return path.endsWith("_boat") || path.endsWith("_chest_boat")
				|| path.endsWith("_raft") || path.endsWith("_chest_raft");
	}

	private static boolean isMinecart(String path) {
		return path.equals("minecart") || path.endsWith("_minecart");
	}

	/**
	 * Compare two ids by their variant suffixes. Returns 0 when neither id has a
	 * variant suffix.
	 */
	private static int compareVariants(Identifier a, Identifier b) {
		String va = variantPart(a);
		String vb = variantPart(b);
		if (va == null && vb == null) {
			return 0;
		}
		if (va == null) {
			// An id with no variant suffix, e.g. any non-synthetic id, sorts ahead of the variants
			// of the same type.
			return -1; // bare beats variants
		}
		if (vb == null) {
			return 1;
		}
		int catA = variantCategory(va);
		int catB = variantCategory(vb);
		if (catA != catB) {
			return Integer.compare(catA, catB);
		}
		// Within a category: dye colours by id, climates by CLIMATE_ORDER, anything
		// else lexicographically.
		return switch (catA) {
			// Both sides are in the dye lane here, so parseColor cannot return null.
			case VARIANT_CAT_DYE_COLOR -> {
				DyeColor ca = parseColor(va);
				DyeColor cb = parseColor(vb);
				yield Integer.compare(ca.getId(), cb.getId());
			}
			// Both names passed CLIMATE_ORDER.containsKey in variantCategory, so neither get
			// returns null.
			case VARIANT_CAT_CLIMATE -> Integer.compare(CLIMATE_ORDER.get(va),
					CLIMATE_ORDER.get(vb));
			default -> va.compareTo(vb); // OTHER: lex
		};
	}

	private static final int VARIANT_CAT_DYE_COLOR = 0;
	private static final int VARIANT_CAT_CLIMATE = 1;
	private static final int VARIANT_CAT_OTHER = 2;

	/** Variant category lane: 0 = dye color, 1 = climate, 2 = other. */
	private static int variantCategory(String v) {
		// Dye colour is checked before climate, so a name that is a colour always goes to lane 0.
		if (parseColor(v) != null) {
			return VARIANT_CAT_DYE_COLOR;
		}
		if (CLIMATE_ORDER.containsKey(v)) {
			return VARIANT_CAT_CLIMATE;
		}
		return VARIANT_CAT_OTHER;
	}

	/**
	 * Pull out the variant suffix for a synthetic id whose path starts with one of
	 * {@link #ENTITY_PREFIXES} (after stripping {@code baby_}). Returns {@code null} for
	 * ids outside the {@code collect_everything} namespace or without a known prefix.
	 */
	private static String variantPart(Identifier id) {
		// Only synthetic ids carry variant suffixes. Vanilla ids always return null here and so
		// sort as bare.
		if (!"collect_everything".equals(id.getNamespace())) {
			return null;
		}
		String path = id.getPath();
		// baby_ is stripped so that a baby shares its adult's variant lane and the adult/baby
		// check in sort decides between them.
		if (path.startsWith("baby_")) {
			path = path.substring("baby_".length());
		}
		for (String prefix : ENTITY_PREFIXES) {
			if (path.startsWith(prefix)) {
				return path.substring(prefix.length());
			}
		}
		return null;
	}

	/** Linear scan over the DyeColor values; {@code null} if no colour has this name. */
	private static DyeColor parseColor(String name) {
		for (DyeColor c : DyeColor.values()) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Resolve the real {@link EntityType} behind an id. Synthetic ids are matched by
	 * prefix; other ids are looked up in the entity type registry.
	 */
	private static EntityType<?> baseEntityType(Identifier id) {
		if ("collect_everything".equals(id.getNamespace())) {
			String path = id.getPath();
			if (path.startsWith("baby_")) {
				path = path.substring("baby_".length());
			}
			if (path.startsWith("zombie_villager_")) {
				return EntityTypes.ZOMBIE_VILLAGER;
			}
			if (path.startsWith("zombie_nautilus_")) {
				return EntityTypes.ZOMBIE_NAUTILUS;
			}
			if (path.startsWith("trader_llama_")) {
				return EntityTypes.TRADER_LLAMA;
			}
			if (path.startsWith("villager_")) {
				return EntityTypes.VILLAGER;
			}
			if (path.startsWith("cow_")) {
				return EntityTypes.COW;
			}
			if (path.startsWith("chicken_")) {
				return EntityTypes.CHICKEN;
			}
			if (path.startsWith("pig_")) {
				return EntityTypes.PIG;
			}
			if (path.startsWith("frog_")) {
				return EntityTypes.FROG;
			}
			if (path.startsWith("cat_")) {
				return EntityTypes.CAT;
			}
			if (path.startsWith("wolf_")) {
				return EntityTypes.WOLF;
			}
			if (path.startsWith("axolotl_")) {
				return EntityTypes.AXOLOTL;
			}
			if (path.startsWith("rabbit_")) {
				return EntityTypes.RABBIT;
			}
			if (path.startsWith("mooshroom_")) {
				return EntityTypes.MOOSHROOM;
			}
			if (path.startsWith("llama_")) {
				return EntityTypes.LLAMA;
			}
			// Family-prefixed variants. Each maps to its base type so group
			// ordering applies uniformly to all variants.
			if (path.startsWith("panda_")) {
				return EntityTypes.PANDA;
			}
			if (path.startsWith("parrot_")) {
				return EntityTypes.PARROT;
			}
			if (path.startsWith("fox_")) {
				return EntityTypes.FOX;
			}
			if (path.startsWith("goat_")) {
				return EntityTypes.GOAT;
			}
			if (path.startsWith("slime_")) {
				return EntityTypes.SLIME;
			}
			if (path.startsWith("magma_cube_")) {
				return EntityTypes.MAGMA_CUBE;
			}
			if (path.startsWith("sulfur_cube_")) {
				return EntityTypes.SULFUR_CUBE;
			}
			if (path.startsWith("tropical_fish_")) {
				return EntityTypes.TROPICAL_FISH;
			}
			if (path.startsWith("horse_")) {
				return EntityTypes.HORSE;
			}
			// Sheep colour variants, recognised by the preview renderer.
			if (EntityPreviewRenderer.sheepColorFor(id) != null) {
				return EntityTypes.SHEEP;
			}
			// Example: "baby_zombie" falls through to this line and resolves as minecraft:zombie.
			Identifier baseId = Identifier.withDefaultNamespace(path);
			// Otherwise look the stripped path up as a vanilla id; unknown paths give null
			// and end up in groupOrder's Integer.MAX_VALUE bucket.
			return BuiltInRegistries.ENTITY_TYPE.getOptional(baseId).orElse(null);
		}
		return BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
	}

	/**
	 * Memoized {@link EntityType} → rank lookup, populated lazily on first call.
	 * First occurrence wins when an {@link EntityType} appears in multiple {@link #GROUPS}
	 * entries. After the explicit GROUPS walk, any spawn-egg entry NOT in GROUPS gets
	 * appended (in spawn-egg list order) at the end.
	 *
	 * <p>Only non-empty results are cached, so a failed build is retried on the next call.
	 */
	private static Map<EntityType<?>, Integer> order() {
		// The volatile field is read once into a local. Two threads may both build at the same
		// time; each publishes a complete map, and the last write stays.
		Map<EntityType<?>, Integer> cached = ORDER;
		if (cached != null && !cached.isEmpty()) {
			return cached;
		}
		Map<EntityType<?>, Integer> built = build();
		if (!built.isEmpty()) {
			ORDER = built;
		}
		return built;
	}

	private static Map<EntityType<?>, Integer> build() {
		// Ranks are contiguous from 0: first the GROUPS entries in list order, then the tail.
		Map<EntityType<?>, Integer> out = new HashMap<>();
		try {
			int index = 0;
			Set<EntityType<?>> seen = new HashSet<>();
			for (List<EntityType<?>> group : GROUPS) {
				for (EntityType<?> type : group) {
					// null entries are skipped, and seen makes the first occurrence in GROUPS
					// decide the rank.
					if (type == null || !seen.add(type)) {
						continue;
					}
					out.put(type, index++);
				}
			}
			List<EntityType<?>> tail = tryBuildFromSpawnEggsTab();
			// An empty list also covers a tab that is found but shows no items.
			if (tail.isEmpty()) {
				// No usable spawn-eggs tab — fall back to registry order of entity
				// types that have a spawn egg.
				tail = registryOrderWithSpawnEggs();
			}
			for (EntityType<?> type : tail) {
				// Types already ranked by GROUPS keep their earlier index.
				if (seen.add(type)) {
					out.put(type, index++);
				}
			}
		} catch (Throwable t) {
			// Anything thrown is swallowed. The map then holds only the ranks assigned before the
			// throw.
			CollectEverything.LOGGER.debug("Failed to build entity spawn-egg order map", t);
		}
		return out;
	}

	/** Entity types in the vanilla spawn-eggs tab's display order; empty if the tab isn't found. */
	private static List<EntityType<?>> tryBuildFromSpawnEggsTab() {
		List<EntityType<?>> ordered = new ArrayList<>();
		CreativeModeTab spawnEggsTab = null;
		for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
			Identifier id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
			if (SPAWN_EGGS_TAB_ID.equals(id)) {
				spawnEggsTab = tab;
				break;
			}
		}
		if (spawnEggsTab == null) {
			return ordered;
		}
		Set<EntityType<?>> seen = new HashSet<>();
		for (ItemStack stack : spawnEggsTab.getDisplayItems()) {
			// Stacks whose type is null are skipped. Duplicate types keep their first position.
			EntityType<?> type = SpawnEggItem.getType(stack);
			if (type != null && seen.add(type)) {
				ordered.add(type);
			}
		}
		return ordered;
	}

	/** Registry walk that keeps only the entities which have a matching spawn egg. */
	private static List<EntityType<?>> registryOrderWithSpawnEggs() {
		List<EntityType<?>> ordered = new ArrayList<>();
		Set<EntityType<?>> seen = new HashSet<>();
		for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
			if (SpawnEggItem.byId(type).isPresent() && seen.add(type)) {
				ordered.add(type);
			}
		}
		return ordered;
	}
}
