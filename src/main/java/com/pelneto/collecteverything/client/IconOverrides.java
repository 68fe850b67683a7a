package com.pelneto.collecteverything.client;

import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Icon overrides for biome and structure tiles: each map sends an id to the id whose
 * icon should be shown instead. Both maps are replaced as a whole by {@link #update}.
 */
public final class IconOverrides {
	/**
	 * Each field always points to an immutable copy, so readers of a snapshot never see it change.
	 */
	private static volatile Map<Identifier, Identifier> BIOME = Map.of();
	private static volatile Map<Identifier, Identifier> STRUCTURE = Map.of();

	private IconOverrides() {
	}

	/** Returns the override icon id for {@code biomeId}, or {@code null}. */
	public static Identifier biomeIcon(Identifier biomeId) {
		return BIOME.get(biomeId);
	}

	/** Returns the override icon id for {@code structureId}, or {@code null}. */
	public static Identifier structureIcon(Identifier structureId) {
		return STRUCTURE.get(structureId);
	}

	/** Current (immutable) biome override map. */
	public static Map<Identifier, Identifier> biomeSnapshot() {
		return BIOME;
	}

	/** Current (immutable) structure override map. */
	public static Map<Identifier, Identifier> structureSnapshot() {
		return STRUCTURE;
	}

	static void update(Map<Identifier, Identifier> biome, Map<Identifier, Identifier> structure) {
		// Map.copyOf rejects null maps, keys and values. The two fields are written separately, so
		// a reader may briefly see the new biome map alongside the old structure map.
		BIOME = Map.copyOf(biome);
		STRUCTURE = Map.copyOf(structure);
	}
}
