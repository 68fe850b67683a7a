package com.pelneto.collecteverything.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelneto.collecteverything.CollectEverything;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.animal.equine.Markings;
import net.minecraft.world.entity.animal.equine.Variant;
import net.minecraft.world.entity.animal.fish.TropicalFish;
import net.minecraft.world.entity.animal.fox.Fox;
import net.minecraft.world.entity.animal.panda.Panda;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;

/**
 * Set of Collection Log entries per category.
 *
 * Populated from the game's built-in registries on first use, extended from the server's
 * dynamic registries, and reconciled with {@code config/collect_everything.json}.
 */
public final class CollectionRegistry {

    /**
     * Each value is a LinkedHashSet, so insertion order is kept for display and for the written
     * file.
     */
    private static final Map<CollectionCategory, Set<Identifier>> ENTRIES =
            new EnumMap<>(CollectionCategory.class);

    /**
     * This is volatile so the unlocked fast-path read in ensureDefaults sees the write made under
     * the lock.
     */
    private static volatile boolean defaultsLoaded = false;

    // ------------------------------------------------------------------
    // Blacklists — ids that are never tracked
    // ------------------------------------------------------------------

    private static final Set<Identifier> BLOCK_BLACKLIST = idSet("minecraft:barrier", "minecraft:light",
            "minecraft:structure_void", "minecraft:command_block", "minecraft:chain_command_block",
            "minecraft:repeating_command_block", "minecraft:structure_block", "minecraft:jigsaw",
            "minecraft:test_block", "minecraft:test_instance_block", "minecraft:bedrock",
            "minecraft:reinforced_deepslate", "minecraft:budding_amethyst", "minecraft:chorus_plant",
            "minecraft:end_portal_frame", "minecraft:farmland", "minecraft:dirt_path", "minecraft:frogspawn",
            "minecraft:petrified_oak_slab", "minecraft:player_head", "minecraft:spawner", "minecraft:trial_spawner",
            "minecraft:vault", "minecraft:suspicious_sand", "minecraft:suspicious_gravel", "minecraft:infested_stone",
            "minecraft:infested_cobblestone", "minecraft:infested_stone_bricks",
            "minecraft:infested_mossy_stone_bricks", "minecraft:infested_cracked_stone_bricks",
            "minecraft:infested_chiseled_stone_bricks", "minecraft:infested_deepslate", "minecraft:end_portal",
            "minecraft:end_gateway", "minecraft:nether_portal", "minecraft:moving_piston",
            "minecraft:piston_arm_collision", "minecraft:sticky_piston_arm_collision", "minecraft:sweet_berry_bush",
            "minecraft:cocoa", "minecraft:bamboo_sapling", "minecraft:weeping_vines_plant",
            "minecraft:twisting_vines_plant", "minecraft:kelp_plant", "minecraft:cave_vines",
            "minecraft:cave_vines_plant", "minecraft:pitcher_crop", "minecraft:torchflower_crop", "minecraft:tripwire",
            "minecraft:redstone_wire", "minecraft:frosted_ice", "minecraft:bubble_column");
    private static final Set<Identifier> ITEM_BLACKLIST = idSet("minecraft:air", "minecraft:debug_stick",
            "minecraft:command_block_minecart", "minecraft:knowledge_book", "minecraft:potion",
            "minecraft:splash_potion", "minecraft:lingering_potion", "minecraft:tipped_arrow",
            "collect_everything:block_badge", "collect_everything:item_badge", "collect_everything:entity_badge",
            "collect_everything:biome_badge", "collect_everything:structure_badge", "collect_everything:effect_badge",
            "collect_everything:enchantment_badge", "collect_everything:collect_everything_badge");
    private static final Set<Identifier> POTION_BLACKLIST = idSet("minecraft:luck");
    private static final Set<Identifier> BIOME_BLACKLIST = idSet("minecraft:the_void");
    private static final Set<Identifier> EFFECT_BLACKLIST = idSet("minecraft:luck", "minecraft:unluck",
            "minecraft:health_boost");
    private static final Set<String> EFFECT_NAMESPACE_BLACKLIST = Set.of("xaeroworldmap", "xaerominimap");

    private static boolean isEffectBlacklisted(Identifier id) {
        // A namespace-level rule also drops every effect from the listed namespaces, not just
        // exact ids.
        return EFFECT_BLACKLIST.contains(id) || EFFECT_NAMESPACE_BLACKLIST.contains(id.getNamespace());
    }

    // Entities that are not collectible, plus base mobs whose variants are tracked instead.
    private static final Set<Identifier> ENTITY_BLACKLIST = idSet("minecraft:area_effect_cloud", "minecraft:item_frame",
            "minecraft:glow_item_frame", "minecraft:arrow", "minecraft:block_display", "minecraft:breeze_wind_charge",
            "minecraft:command_block_minecart", "minecraft:dragon_fireball", "minecraft:egg", "minecraft:end_crystal",
            "minecraft:ender_pearl", "minecraft:evoker_fangs", "minecraft:experience_bottle",
            "minecraft:experience_orb", "minecraft:eye_of_ender", "minecraft:falling_block", "minecraft:fireball",
            "minecraft:firework_rocket", "minecraft:fishing_bobber", "minecraft:giant", "minecraft:illusioner",
            "minecraft:interaction", "minecraft:item", "minecraft:item_display", "minecraft:leash_knot",
            "minecraft:lightning_bolt", "minecraft:lingering_potion", "minecraft:llama_spit", "minecraft:mannequin",
            "minecraft:marker", "minecraft:ominous_item_spawner", "minecraft:painting", "minecraft:player",
            "minecraft:potion", "minecraft:shulker_bullet", "minecraft:small_fireball", "minecraft:snowball",
            "minecraft:spawner_minecart", "minecraft:spectral_arrow", "minecraft:splash_potion",
            "minecraft:text_display", "minecraft:tnt", "minecraft:trident", "minecraft:wind_charge",
            "minecraft:wither_skull", "minecraft:sheep", "minecraft:cow", "minecraft:chicken", "minecraft:pig",
            "minecraft:frog", "minecraft:villager", "minecraft:zombie_villager", "minecraft:cat", "minecraft:wolf",
            "minecraft:axolotl", "minecraft:rabbit", "minecraft:mooshroom", "minecraft:llama", "minecraft:trader_llama",
            "minecraft:zombie_nautilus", "minecraft:panda", "minecraft:parrot", "minecraft:fox", "minecraft:goat",
            "minecraft:slime", "minecraft:magma_cube");

    /** Entity types that get a {@code baby_} counterpart entry. */
    public static final TagKey<EntityType<?>> AGEABLE_MOBS_TAG = TagKey.create(Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("collect_everything", "ageable"));

    private CollectionRegistry() {}

    private static Set<Identifier> idSet(String... ids) {
        Set<Identifier> out = new HashSet<>(ids.length);
        for (String id : ids) {
            Identifier parsed = Identifier.tryParse(id);
            // Ids that fail to parse are left out of the set silently.
            if (parsed != null) out.add(parsed);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // Default seeding
    // ------------------------------------------------------------------

    private static void ensureDefaults() {
        if (defaultsLoaded) return;
        synchronized (CollectionRegistry.class) {
            // This is the second check under the lock. Two threads that both saw false before
            // locking do not seed twice.
            if (defaultsLoaded) return;
            for (CollectionCategory c : CollectionCategory.values()) {
                // Every category gets a set here. The rest of the class calls ENTRIES.get without
                // null checks and relies on this.
                ENTRIES.computeIfAbsent(c, k -> new LinkedHashSet<>());
            }
            seedDefaults();
            // The flag is set only after seeding finishes, so a caller that reads true never sees
            // a half-seeded map.
            defaultsLoaded = true;
        }
    }

    /** Force the in-memory defaults to be loaded without touching the config file. */
    public static void loadIfNeeded() {
        ensureDefaults();
    }

    private static void seedDefaults() {
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (id == null || BLOCK_BLACKLIST.contains(id)) continue;
            // Skip stems and potted plants.
            String path = id.getPath();
            if (path.equals("melon_stem") || path.equals("pumpkin_stem")
                    || path.equals("attached_melon_stem") || path.equals("attached_pumpkin_stem")
                    || path.startsWith("potted_")) {
                continue;
            }
            // Only blocks that have an item form registered under the same id.
            net.minecraft.world.item.Item item = block.asItem();
            // A block with no item form maps to AIR and is skipped.
            if (item == null || item == net.minecraft.world.item.Items.AIR) continue;
            Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
            // A block whose item form has a different id is skipped, so only blocks obtainable as
            // an item of the same id are tracked.
            if (itemId == null || !itemId.equals(id)) continue;
            ENTRIES.get(CollectionCategory.BLOCKS).add(id);
        }

        for (net.minecraft.world.item.Item item : BuiltInRegistries.ITEM) {
            // Spawn eggs are not tracked as items.
            if (item instanceof net.minecraft.world.item.SpawnEggItem) continue;

            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id == null || ITEM_BLACKLIST.contains(id)) continue;
            if ("collect_everything".equals(id.getNamespace())) continue;  // skip the mod's own items
            // Skip items that are exactly a block — covered by the Blocks category.
            if (item instanceof net.minecraft.world.item.BlockItem bi) {
                Identifier blockId = BuiltInRegistries.BLOCK.getKey(bi.getBlock());
                // A BlockItem with the same id is covered by BLOCKS. A BlockItem with a different
                // id stays in ITEMS.
                if (blockId != null && blockId.equals(id)) continue;
            }
            ENTRIES.get(CollectionCategory.ITEMS).add(id);
        }

        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (id == null || ENTITY_BLACKLIST.contains(id)) continue;
            // Entity types that cannot be summoned are never tracked.
            if (!type.canSummon()) continue;
            ENTRIES.get(CollectionCategory.ENTITIES).add(id);
        }

        // Sheep variants — one adult and one baby entry per DyeColor.
        for (DyeColor color : DyeColor.values()) {
            ENTRIES.get(CollectionCategory.ENTITIES).add(sheepVariantId(color));
            ENTRIES.get(CollectionCategory.ENTITIES).add(babySheepVariantId(color));
        }

        // Enum-backed variants for mobs with a fixed variant set; each variant also gets a
        // paired baby entry unless babies are disabled. The evil rabbit is skipped.
        seedEnumVariants(Axolotl.Variant.values(), "axolotl", true);
        // "evil" is skipped on seeding. pruneBlacklisted also strips it from a loaded config.
        seedEnumVariants(Rabbit.Variant.values(), "rabbit", true, "evil");
        seedEnumVariants(MushroomCow.Variant.values(), "mooshroom", true);
        seedEnumVariants(Llama.Variant.values(), "llama", true);
        // Trader llamas reuse the llama variant enum under their own "trader_llama" prefix.
        seedEnumVariants(net.minecraft.world.entity.animal.equine.Llama.Variant.values(),
                "trader_llama", true);
        seedEnumVariants(Panda.Gene.values(), "panda", true);
        // Parrots get no baby entries.
        seedEnumVariants(Parrot.Variant.values(), "parrot", false);
        seedEnumVariants(Fox.Variant.values(), "fox", true);

        // Goat: normal and screaming, plus a single baby entry.
        ENTRIES.get(CollectionCategory.ENTITIES).add(climateVariantId("goat", "normal"));
        ENTRIES.get(CollectionCategory.ENTITIES).add(climateVariantId("goat", "screaming"));
        // Goats get one baby entry, collect_everything:baby_goat, not one per variant.
        ENTRIES.get(CollectionCategory.ENTITIES).add(babyVariantId(Identifier.withDefaultNamespace("goat")));

        // Slime and magma cube sizes get no baby entries.
        for (String variantPath : new String[] { "small", "medium", "big" }) {
            ENTRIES.get(CollectionCategory.ENTITIES).add(climateVariantId("slime", variantPath));
            ENTRIES.get(CollectionCategory.ENTITIES).add(climateVariantId("magma_cube", variantPath));
        }

        // This is collect_everything:baby_sulfur_cube. Its path does not start with
        // "sulfur_cube_", so level reseeding leaves it alone.
        ENTRIES.get(CollectionCategory.ENTITIES)
                .add(babyVariantId(Identifier.withDefaultNamespace("sulfur_cube")));

        for (var effect : BuiltInRegistries.MOB_EFFECT) {
            Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(effect);
            if (id == null || isEffectBlacklisted(id)) continue;
            ENTRIES.get(CollectionCategory.EFFECTS).add(id);
        }

        // Biomes, structures, and enchantments are seeded server-side via
        // {@link #seedDynamic(RegistryAccess)} once the game's datapack registries are known.
    }

    /** Removes blacklisted and legacy ids, e.g. ones loaded from an older config JSON. */
    private static boolean pruneBlacklisted() {
        boolean any = false;
        any |= ENTRIES.get(CollectionCategory.BLOCKS).removeAll(BLOCK_BLACKLIST);
        any |= ENTRIES.get(CollectionCategory.ITEMS).removeAll(ITEM_BLACKLIST);
        any |= ENTRIES.get(CollectionCategory.ENTITIES).removeAll(ENTITY_BLACKLIST);
        any |= ENTRIES.get(CollectionCategory.BIOMES).removeAll(BIOME_BLACKLIST);
        any |= ENTRIES.get(CollectionCategory.EFFECTS).removeIf(CollectionRegistry::isEffectBlacklisted);
        // Drop collect_everything item ids that don't start with one of the current
        // {@link #POTION_FORMS}.
        any |= ENTRIES.get(CollectionCategory.ITEMS).removeIf(id -> {
            if (!"collect_everything".equals(id.getNamespace())) return false;
            String path = id.getPath();
            for (String form : POTION_FORMS) {
                if (path.startsWith(form + "_")) return false;  // still valid, keep
            }
            return true;
        });

        // Drop the evil rabbit entries directly, independent of ENTITY_BLACKLIST.
        Set<Identifier> entities = ENTRIES.get(CollectionCategory.ENTITIES);
        // These are removed regardless of the blacklist, covering both the adult and baby rows.
        any |= entities.remove(climateVariantId("rabbit", "evil"));
        any |= entities.remove(babyClimateVariantId("rabbit", "evil"));

        // Drop legacy plain baby ids.
        String[] legacyPlainBabies = {
            "baby_cow", "baby_chicken", "baby_pig", "baby_cat", "baby_wolf", "baby_axolotl",
            "baby_rabbit", "baby_mooshroom", "baby_llama", "baby_trader_llama", "baby_panda",
            "baby_sheep", "baby_villager", "baby_zombie_villager", "baby_skeleton_horse",
            "baby_zombie_horse", "baby_fox", "baby_goat_normal", "baby_goat_screaming"
        };
        for (String path : legacyPlainBabies) {
            any |= entities.remove(Identifier.fromNamespaceAndPath("collect_everything", path));
        }

        // Drop the legacy villager_<prof> entries, superseded by biome-scoped
        // villager_<biome>_<prof> ids.
        String[] legacyProfessions = {
            "none", "armorer", "butcher", "cartographer", "cleric", "farmer", "fisherman",
            "fletcher", "leatherworker", "librarian", "mason", "nitwit", "shepherd",
            "toolsmith", "weaponsmith"
        };
        for (String prof : legacyProfessions) {
            any |= entities.remove(Identifier.fromNamespaceAndPath("collect_everything", "villager_" + prof));
            any |= entities.remove(Identifier.fromNamespaceAndPath("collect_everything", "baby_villager_" + prof));
            any |= entities.remove(Identifier.fromNamespaceAndPath("collect_everything", "zombie_villager_" + prof));
            any |= entities.remove(Identifier.fromNamespaceAndPath("collect_everything", "baby_zombie_villager_" + prof));
        }

        // Zombie Nautilus has no baby variants; strip any that were seeded.
        String[] zombieNautilusVariants = { "temperate", "warm", "cold" };
        for (String v : zombieNautilusVariants) {
            // Zombie nautilus babies are stripped here because the dynamic seeding adds none.
            any |= entities.remove(babyClimateVariantId("zombie_nautilus", v));
        }

        return any;
    }

    private static <E extends Enum<E>> void seedEnumVariants(E[] values, String entityPath,
                                                             boolean withBabies, String... skipNames) {
        // Set.of rejects duplicate or null names, so skipNames must be distinct.
        Set<String> skip = skipNames.length == 0 ? Set.of() : Set.of(skipNames);
        for (E v : values) {
            // Locale.ROOT keeps the lowercase name independent of the JVM's default locale.
            String name = v.name().toLowerCase(java.util.Locale.ROOT);
            // An enum constant named DEFAULT never gets its own entry.
            if ("default".equals(name) || skip.contains(name)) continue;
            ENTRIES.get(CollectionCategory.ENTITIES).add(climateVariantId(entityPath, name));
            if (withBabies) ENTRIES.get(CollectionCategory.ENTITIES).add(babyClimateVariantId(entityPath, name));
        }
    }

    /** Variant id for a sheep dyed with the given color. */
    public static Identifier sheepVariantId(DyeColor color) {
        // DyeColor.WHITE gives collect_everything:sheep_white.
        return Identifier.fromNamespaceAndPath("collect_everything", "sheep_" + color.getName());
    }

    public static Identifier babySheepVariantId(DyeColor color) {
        return Identifier.fromNamespaceAndPath("collect_everything", "baby_sheep_" + color.getName());
    }

    /** Baby counterpart id for any base mob — {@code baby_<type-path>}. */
    public static Identifier babyVariantId(String entityPath) {
        return Identifier.fromNamespaceAndPath("collect_everything", "baby_" + entityPath);
    }

    /** Baby id for an entity. Vanilla keeps path-only ids; other namespaces are dotted
     *  into the path so two mods can add the same entity path without colliding. */
    public static Identifier babyVariantId(Identifier entityId) {
        // minecraft:cow gives collect_everything:baby_cow, and abc:cow gives
        // collect_everything:baby_abc.cow.
        if ("minecraft".equals(entityId.getNamespace())) return babyVariantId(entityId.getPath());
        return Identifier.fromNamespaceAndPath("collect_everything",
                "baby_" + entityId.getNamespace() + "." + entityId.getPath());
    }

    /** Climate-variant id: {@code <entity>_<variant>}. */
    public static Identifier climateVariantId(String entityPath, String variantPath) {
        // climateVariantId("goat", "screaming") gives collect_everything:goat_screaming.
        return Identifier.fromNamespaceAndPath("collect_everything", entityPath + "_" + variantPath);
    }

    public static Identifier babyClimateVariantId(String entityPath, String variantPath) {
        // babyClimateVariantId("cow", "warm") gives collect_everything:baby_cow_warm.
        return Identifier.fromNamespaceAndPath("collect_everything", "baby_" + entityPath + "_" + variantPath);
    }

    // ------------------------------------------------------------------
    // Mob variants — tracking granularity per species
    // ------------------------------------------------------------------

    // Tropical fish, horses and sulfur cubes can produce many variant rows, so the
    // granularity is chosen per species:
    //   SINGLE — one plain vanilla entry;
    //   COMMON — a reduced set of variants;
    //   ALL    — the full cross-product.
    // The entries are added/removed by {@link #reseedHighCardinalityVariants}.

    // Current levels, pushed in via {@link #setVariantLevels}. Defaulted to SINGLE.
    private static volatile VariantTrackingLevel tropicalFishLevel = VariantTrackingLevel.SINGLE;
    private static volatile VariantTrackingLevel horseLevel = VariantTrackingLevel.SINGLE;
    private static volatile VariantTrackingLevel sulfurCubeLevel = VariantTrackingLevel.SINGLE;

    /** Set the tracking levels; null means SINGLE. Call before {@link #reseedHighCardinalityVariants}. */
    public static void setVariantLevels(VariantTrackingLevel fish, VariantTrackingLevel horse,
                                        VariantTrackingLevel sulfurCube) {
        // A null level falls back to SINGLE, so the reseed switches below always see a real level.
        tropicalFishLevel = fish == null ? VariantTrackingLevel.SINGLE : fish;
        horseLevel = horse == null ? VariantTrackingLevel.SINGLE : horse;
        sulfurCubeLevel = sulfurCube == null ? VariantTrackingLevel.SINGLE : sulfurCube;
    }

    public static VariantTrackingLevel tropicalFishLevel() { return tropicalFishLevel; }
    public static VariantTrackingLevel horseLevel() { return horseLevel; }
    public static VariantTrackingLevel sulfurCubeLevel() { return sulfurCubeLevel; }

    /** Entity id for a tropical fish packed variant: {@code tropical_fish_<packed>}. */
    public static Identifier tropicalFishVariantId(int packedVariant) {
        return Identifier.fromNamespaceAndPath("collect_everything", "tropical_fish_" + packedVariant);
    }

    /** Entity id for a horse variant: {@code horse_<color>} or
     *  {@code horse_<color>_<markings>}, prefixed {@code baby_} for babies (so
     *  {@code baby_} + {@code horse_…} = {@code baby_horse_…}). Markings ordinal
     *  {@code < 0} means "no markings suffix". */
    public static Identifier horseVariantId(boolean baby, int colorOrdinal, int markingsOrdinal) {
        // horseVariantId(false, 2, 3) gives horse_2_3, and horseVariantId(true, 2, -1) gives
        // baby_horse_2. The ids store ordinals, so they change if the enum order changes.
        String core = markingsOrdinal < 0 ? "horse_" + colorOrdinal : "horse_" + colorOrdinal + "_" + markingsOrdinal;
        return Identifier.fromNamespaceAndPath("collect_everything", baby ? "baby_" + core : core);
    }

    /** The 12 sulfur cube material archetypes (COMMON tracking level). Each has a
     *  sulfur_cube_archetype_* item tag; ids are {@code sulfur_cube_<key>}. */
    public static final String[] SULFUR_CUBE_ARCHETYPES = {
            "regular", "bouncy", "slow_bouncy", "slow_flat", "fast_flat", "light",
            "fast_sliding", "slow_sliding", "high_resistance", "sticky", "explosive", "hot"
    };

    public static Identifier sulfurCubeArchetypeId(String archetypeKey) {
        return Identifier.fromNamespaceAndPath("collect_everything", "sulfur_cube_" + archetypeKey);
    }

    /** Per-block sulfur-cube id (ALL tracking level): {@code sulfur_cube_block_<ns>.<path>},
     *  keyed by the swallowed item id so each swallowable block is its own entry. */
    public static Identifier sulfurCubeBlockId(Identifier itemId) {
        // Vanilla items keep a bare path; other namespaces are dotted in. minecraft:stone gives
        // sulfur_cube_block_stone, and abc:ore gives sulfur_cube_block_abc.ore.
        // sulfurCubeBlockItemId reverses this.
        String core = "minecraft".equals(itemId.getNamespace())
                ? itemId.getPath()
                : itemId.getNamespace() + "." + itemId.getPath();
        return Identifier.fromNamespaceAndPath("collect_everything", "sulfur_cube_block_" + core);
    }

    // Archetype item tags by key — for resolving a swallowed block's archetype.
    private static final java.util.Map<String, net.minecraft.tags.TagKey<net.minecraft.world.item.Item>>
            SULFUR_CUBE_ARCHETYPE_TAGS = java.util.Map.ofEntries(
            java.util.Map.entry("regular", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_REGULAR),
            java.util.Map.entry("bouncy", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_BOUNCY),
            java.util.Map.entry("slow_bouncy", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_SLOW_BOUNCY),
            java.util.Map.entry("slow_flat", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_SLOW_FLAT),
            java.util.Map.entry("fast_flat", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_FAST_FLAT),
            java.util.Map.entry("light", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_LIGHT),
            java.util.Map.entry("fast_sliding", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_FAST_SLIDING),
            java.util.Map.entry("slow_sliding", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_SLOW_SLIDING),
            java.util.Map.entry("high_resistance", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_HIGH_RESISTANCE),
            java.util.Map.entry("sticky", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_STICKY),
            java.util.Map.entry("explosive", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_EXPLOSIVE),
            java.util.Map.entry("hot", net.minecraft.tags.ItemTags.SULFUR_CUBE_ARCHETYPE_HOT));

    /** The archetype key ({@code bouncy}, {@code sticky}, …) for a swallowed item, or
     *  {@code null} if it has no archetype. */
    public static String sulfurCubeArchetypeFor(net.minecraft.world.item.Item item) {
        if (item == null) return null;
        var holder = item.builtInRegistryHolder();
        // The loop walks the array rather than the map, so that when an item is in several
        // archetype tags, the first key in SULFUR_CUBE_ARCHETYPES order wins. Map.ofEntries
        // iteration order is unspecified.
        for (String k : SULFUR_CUBE_ARCHETYPES) {
            var tag = SULFUR_CUBE_ARCHETYPE_TAGS.get(k);
            // A key without a tag entry is skipped rather than failing.
            if (tag != null && holder.is(tag)) return k;
        }
        return null;
    }

    /** Reverse-map a per-block sulfur-cube id back to the material block's item id:
     *  {@code sulfur_cube_block_<ns>.<path>} → {@code <ns>:<path>} (null if not a per-block id). */
    public static Identifier sulfurCubeBlockItemId(Identifier id) {
        // Anything outside collect_everything or without the per-block prefix is not a per-block
        // id.
        if (!"collect_everything".equals(id.getNamespace())) return null;
        String p = id.getPath();
        if (!p.startsWith("sulfur_cube_block_")) return null;
        String core = p.substring("sulfur_cube_block_".length());
        // The split is at the first dot. "sulfur_cube_block_stone" gives minecraft:stone, and
        // "sulfur_cube_block_abc.ore" gives abc:ore.
        int dot = core.indexOf('.');
        return dot < 0
                ? Identifier.withDefaultNamespace(core)
                : Identifier.fromNamespaceAndPath(core.substring(0, dot), core.substring(dot + 1));
    }

    /** The archetype collection id a per-block sulfur-cube id corresponds to (its
     *  material's archetype), or null. */
    public static Identifier sulfurCubeArchetypeIdForBlockId(Identifier allId) {
        Identifier itemId = sulfurCubeBlockItemId(allId);
        if (itemId == null) return null;
        // An item id no longer registered yields null, which sulfurCubeArchetypeFor maps to no
        // archetype.
        net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        String key = sulfurCubeArchetypeFor(item);
        return key == null ? null : sulfurCubeArchetypeId(key);
    }

    /** Re-seed the high-cardinality variant rows from the current levels, and add/remove the
     *  plain vanilla base on the same axis: present at SINGLE, absent otherwise.
     *  Idempotent — drops every prior row for the three species first. Call after
     *  {@link #setVariantLevels}. */
    public static void reseedHighCardinalityVariants() {
        ensureDefaults();
        Set<Identifier> entities = ENTRIES.get(CollectionCategory.ENTITIES);
        // The prefixes match only collect_everything ids. The plain minecraft bases are handled
        // below. "sulfur_cube_" covers both archetype ids and "sulfur_cube_block_" ids.
        // collect_everything:baby_sulfur_cube and baby_horse do not match and survive this sweep.
        entities.removeIf(id -> "collect_everything".equals(id.getNamespace())
                && (id.getPath().startsWith("tropical_fish_")
                    || id.getPath().startsWith("horse_")
                    || id.getPath().startsWith("baby_horse_")
                    || id.getPath().startsWith("sulfur_cube_")));
        seedTropicalFishVariants(entities);
        seedHorseVariants(entities);
        seedSulfurCubeVariants(entities);

        // The plain base id for each axis, present only at SINGLE.
        Identifier fishBase = Identifier.withDefaultNamespace("tropical_fish");
        Identifier horseBase = Identifier.withDefaultNamespace("horse");
        Identifier babyHorseBase = babyVariantId(Identifier.withDefaultNamespace("horse"));
        // Each base id is present only at SINGLE, so a species is never counted both as one plain
        // entry and as its variant rows.
        boolean fishSingle = tropicalFishLevel == VariantTrackingLevel.SINGLE;
        boolean horseSingle = horseLevel == VariantTrackingLevel.SINGLE;
        if (fishSingle) entities.add(fishBase); else entities.remove(fishBase);
        if (horseSingle) { entities.add(horseBase); entities.add(babyHorseBase); }
        else { entities.remove(horseBase); entities.remove(babyHorseBase); }

        // The plain sulfur cube id is kept at every level.
        entities.add(Identifier.withDefaultNamespace("sulfur_cube"));
    }

    /** COMMON: the vanilla common variants; ALL: every pattern × body × pattern color. */
    private static void seedTropicalFishVariants(Set<Identifier> entities) {
        switch (tropicalFishLevel) {
            case COMMON -> {
                // COMMON takes the packed ids of the game's own common-variant list.
                for (TropicalFish.Variant v : TropicalFish.COMMON_VARIANTS) {
                    entities.add(tropicalFishVariantId(v.getPackedId()));
                }
            }
            case ALL -> {
                // ALL adds patterns × 16 base colors × 16 pattern colors, which is 256 packed ids
                // per pattern.
                for (TropicalFish.Pattern pattern : TropicalFish.Pattern.values()) {
                    for (DyeColor base : DyeColor.values()) {
                        for (DyeColor pat : DyeColor.values()) {
                            TropicalFish.Variant v = new TropicalFish.Variant(pattern, base, pat);
                            entities.add(tropicalFishVariantId(v.getPackedId()));
                        }
                    }
                }
            }
            default -> { /* SINGLE: only the plain vanilla base id, added by the caller */ }
        }
    }

    /** COMMON: one adult and one baby id per horse color (no markings suffix); ALL: every
     *  color × markings combination, adult and baby. */
    private static void seedHorseVariants(Set<Identifier> entities) {
        switch (horseLevel) {
            case COMMON -> {
                // COMMON uses -1 for markings, so the ids carry no markings suffix: horse_<color>
                // and baby_horse_<color>.
                for (Variant color : Variant.values()) {
                    entities.add(horseVariantId(false, color.ordinal(), -1));
                    entities.add(horseVariantId(true, color.ordinal(), -1));
                }
            }
            case ALL -> {
                for (Variant color : Variant.values()) {
                    for (Markings marking : Markings.values()) {
                        entities.add(horseVariantId(false, color.ordinal(), marking.ordinal()));
                        entities.add(horseVariantId(true, color.ordinal(), marking.ordinal()));
                    }
                }
            }
            default -> { /* SINGLE: only the plain vanilla `horse` id, added by the caller */ }
        }
    }

    /** Sulfur cube — COMMON collapses the material roster to the 12 archetypes; ALL
     *  tracks every swallowable block as its own per-block entry. The plain vanilla
     *  {@code sulfur_cube} base is added by the caller. */
    private static void seedSulfurCubeVariants(Set<Identifier> entities) {
        switch (sulfurCubeLevel) {
            case COMMON -> {
                for (String archetype : SULFUR_CUBE_ARCHETYPES) {
                    entities.add(sulfurCubeArchetypeId(archetype));
                }
            }
            case ALL -> {
                // ALL follows the item tags bound at the time this runs. An item outside
                // SULFUR_CUBE_SWALLOWABLE gets no row.
                for (net.minecraft.world.item.Item item : BuiltInRegistries.ITEM) {
                    if (item.builtInRegistryHolder().is(net.minecraft.tags.ItemTags.SULFUR_CUBE_SWALLOWABLE)) {
                        Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
                        if (itemId != null) entities.add(sulfurCubeBlockId(itemId));
                    }
                }
            }
            default -> { /* SINGLE: only the plain vanilla base id, added by the caller */ }
        }
    }

    /** Populate the registry-driven categories and variants from the server's dynamic
     *  registries. */
    public static void seedDynamic(RegistryAccess access) {
        ensureDefaults();
        // Baby counterparts for every entity in the ageable tag.
        access.lookup(Registries.ENTITY_TYPE).ifPresent(reg ->
                reg.get(AGEABLE_MOBS_TAG).ifPresent(named -> named.stream().forEach(holder -> {
                    // A holder without a key cannot be named and is skipped.
                    Identifier id = holder.unwrapKey().map(net.minecraft.resources.ResourceKey::identifier).orElse(null);
                    if (id == null) return;
                    ENTRIES.get(CollectionCategory.ENTITIES).add(babyVariantId(id));
                })));
        // Biomes, minus the blacklist.
        access.lookup(Registries.BIOME).ifPresent(reg -> reg.listElements().forEach(holder -> {
            Identifier id = holder.key().identifier();
            if (BIOME_BLACKLIST.contains(id)) return;
            ENTRIES.get(CollectionCategory.BIOMES).add(id);
        }));
        access.lookup(Registries.STRUCTURE).ifPresent(reg -> reg.listElements().forEach(
                holder -> ENTRIES.get(CollectionCategory.STRUCTURES).add(holder.key().identifier())));
        access.lookup(Registries.ENCHANTMENT).ifPresent(reg -> reg.listElements().forEach(
                holder -> ENTRIES.get(CollectionCategory.ENCHANTMENTS).add(holder.key().identifier())));

        // Variants read from their variant registries. Frogs get no baby entries.
        seedSubVariants(access, Registries.COW_VARIANT, "cow", true);
        seedSubVariants(access, Registries.CHICKEN_VARIANT, "chicken", true);
        seedSubVariants(access, Registries.PIG_VARIANT, "pig", true);
        seedSubVariants(access, Registries.FROG_VARIANT, "frog", false);
        // Villagers: one entry per biome × profession, plus a baby entry per biome.
        seedVillagerBiomeProfession(access, "villager");
        seedVillagerBiomeProfession(access, "zombie_villager");

        seedSubVariants(access, Registries.CAT_VARIANT, "cat", true);
        seedSubVariants(access, Registries.WOLF_VARIANT, "wolf", true);
        // Zombie Nautilus variants get no baby entries.
        seedSubVariants(access, Registries.ZOMBIE_NAUTILUS_VARIANT, "zombie_nautilus", false);

        // This runs after the enum axolotl entries exist so it can drop them, and before the
        // EntityVariantSources loop so a source registered here can be seeded in the same pass.
        detectMavapiAxolotlIntegration(access);

        // Third-party entities with a registered variant registry.
        for (EntityVariantSources.Source source : EntityVariantSources.all()) {
            seedSubVariantsFromSource(access, source);
        }

        // One entry per (form, potion).
        seedPotionVariants(access);

        // Level-managed variants (tropical fish / horse / sulfur cube).
        reseedHighCardinalityVariants();
    }

    // ------------------------------------------------------------------
    // Advancement category
    // ------------------------------------------------------------------

    /** Clears {@link CollectionCategory#ADVANCEMENTS}; it is rebuilt via {@link #seedAdvancements}. */
    public static void clearAdvancements() {
        ensureDefaults();
        // The set is emptied in place, so views returned by entries() see the change.
        ENTRIES.get(CollectionCategory.ADVANCEMENTS).clear();
    }

    /** Populate {@link CollectionCategory#ADVANCEMENTS} from the server's loaded advancements,
     *  keeping only non-recipe advancements that have a display and a parent. Tree roots are
     *  excluded. */
    public static void seedAdvancements(MinecraftServer server) {
        ensureDefaults();
        Set<Identifier> entries = ENTRIES.get(CollectionCategory.ADVANCEMENTS);
        for (var holder : server.getAdvancements().getAllAdvancements()) {
            Identifier id = holder.id();
            if (id == null) continue;
            // Recipe unlock advancements are excluded.
            if (id.getPath().startsWith("recipes/")) continue;
            if (holder.value().display().isEmpty()) continue;
            // Roots have no parent and are left out. Children with a display are kept.
            if (holder.value().parent().isEmpty()) continue;   // tree roots
            entries.add(id);
        }
    }

    /** Fallback ordering — vanilla first in branch order
     *  (story → adventure → husbandry → nether → end), everything else alphabetical by
     *  namespace + path. */
    public static int compareAdvancementIds(Identifier a, Identifier b) {
        boolean vanA = "minecraft".equals(a.getNamespace());
        boolean vanB = "minecraft".equals(b.getNamespace());
        // Vanilla ids sort ahead of every other namespace. Within vanilla, ties on branch fall
        // back to path.
        if (vanA != vanB) return vanA ? -1 : 1;
        if (vanA) {
            int rA = vanillaBranchRank(a.getPath());
            int rB = vanillaBranchRank(b.getPath());
            if (rA != rB) return Integer.compare(rA, rB);
        } else {
            int nsCmp = a.getNamespace().compareTo(b.getNamespace());
            if (nsCmp != 0) return nsCmp;
        }
        return a.getPath().compareTo(b.getPath());
    }

    private static int vanillaBranchRank(String path) {
        int slash = path.indexOf('/');
        // The branch is the segment before the first slash. "story/mine_stone" ranks 0, and
        // "husbandry/root" ranks 2. A path with no slash, or one starting with "/", is ranked as a
        // whole and usually falls to 5.
        String branch = slash > 0 ? path.substring(0, slash) : path;
        return switch (branch) {
            case "story" -> 0;
            case "adventure" -> 1;
            case "husbandry" -> 2;
            case "nether" -> 3;
            case "end" -> 4;
            default -> 5;
        };
    }

    /** Sort the given advancement ids by the server's advancement tree: roots ordered by
     *  {@link #compareAdvancementIds} rules, each root walked depth-first with children
     *  sorted by path, keeping only ids present in {@code ids}. Ids not reached this way are
     *  appended, sorted by {@link #compareAdvancementIds}. Without a server (or with at most
     *  one id) the list is just sorted by {@link #compareAdvancementIds}. */
    public static java.util.List<Identifier> sortAdvancementsByTree(
            net.minecraft.server.MinecraftServer server, java.util.List<Identifier> ids) {
        // With no server there is no tree to walk. With zero or one id, there is nothing to order.
        if (server == null || ids.size() <= 1) {
            java.util.List<Identifier> out = new java.util.ArrayList<>(ids);
            out.sort(CollectionRegistry::compareAdvancementIds);
            return out;
        }
        // Build child map + root list in a single pass over the server's advancements.
        java.util.Map<Identifier, java.util.List<net.minecraft.advancements.AdvancementHolder>> childrenByParent =
                new java.util.HashMap<>();
        java.util.List<net.minecraft.advancements.AdvancementHolder> allRoots = new java.util.ArrayList<>();
        for (var holder : server.getAdvancements().getAllAdvancements()) {
            Identifier hid = holder.id();
            if (hid == null) continue;
            java.util.Optional<Identifier> parent = holder.value().parent();
            if (parent.isEmpty()) {
                allRoots.add(holder);
            } else {
                // A child whose parent id has no holder is never reached from a root. It ends up
                // among the stragglers.
                childrenByParent.computeIfAbsent(parent.get(), k -> new java.util.ArrayList<>()).add(holder);
            }
        }
        // Children sorted by path within each parent.
        for (java.util.List<net.minecraft.advancements.AdvancementHolder> kids : childrenByParent.values()) {
            // Sorting is by path only; siblings from different namespaces with equal paths keep
            // their encounter order.
            kids.sort(java.util.Comparator.comparing(h -> h.id().getPath()));
        }
        // These are the same rules as compareAdvancementIds, applied to holders.
        allRoots.sort((a, b) -> {
            Identifier aid = a.id();
            Identifier bid = b.id();
            boolean aVanilla = "minecraft".equals(aid.getNamespace());
            boolean bVanilla = "minecraft".equals(bid.getNamespace());
            if (aVanilla != bVanilla) return aVanilla ? -1 : 1;
            if (aVanilla) {
                int rA = vanillaBranchRank(aid.getPath());
                int rB = vanillaBranchRank(bid.getPath());
                if (rA != rB) return Integer.compare(rA, rB);
            } else {
                int ns = aid.getNamespace().compareTo(bid.getNamespace());
                if (ns != 0) return ns;
            }
            return aid.getPath().compareTo(bid.getPath());
        });

        java.util.Set<Identifier> wanted = new java.util.HashSet<>(ids);
        java.util.LinkedHashSet<Identifier> ordered = new java.util.LinkedHashSet<>(ids.size() + 8);
        java.util.Set<Identifier> visited = new java.util.HashSet<>();
        for (net.minecraft.advancements.AdvancementHolder root : allRoots) {
            Identifier rid = root.id();
            if (rid == null) continue;
            dfsAdvancement(rid, childrenByParent, wanted, ordered, visited);
        }
        // Append any ids the tree walk didn't reach.
        java.util.List<Identifier> stragglers = new java.util.ArrayList<>();
        // Ids the server does not know, or ids under an orphaned parent, land here. They are
        // appended after the tree in compareAdvancementIds order.
        for (Identifier id : ids) {
            if (!ordered.contains(id)) stragglers.add(id);
        }
        stragglers.sort(CollectionRegistry::compareAdvancementIds);
        ordered.addAll(stragglers);
        return new java.util.ArrayList<>(ordered);
    }

    private static void dfsAdvancement(
            Identifier nodeId,
            java.util.Map<Identifier, java.util.List<net.minecraft.advancements.AdvancementHolder>> childrenByParent,
            java.util.Set<Identifier> wanted,
            java.util.LinkedHashSet<Identifier> ordered,
            java.util.Set<Identifier> visited) {
        // Guards against revisiting a node reachable twice and against looping on a cycle in the
        // parent links.
        if (!visited.add(nodeId)) return;
        // Unwanted nodes are still descended into, so their wanted descendants keep their tree
        // position.
        if (wanted.contains(nodeId)) ordered.add(nodeId);
        java.util.List<net.minecraft.advancements.AdvancementHolder> kids = childrenByParent.get(nodeId);
        if (kids == null) return;
        for (net.minecraft.advancements.AdvancementHolder kid : kids) {
            Identifier kidId = kid.id();
            if (kidId == null) continue;
            dfsAdvancement(kidId, childrenByParent, wanted, ordered, visited);
        }
    }

    /** Build the entry id for a (form, potion) combo: {@code <form>_<path>} for vanilla
     *  potions, {@code <form>_<namespace>.<path>} for any other namespace. */
    public static Identifier potionVariantId(String form, Identifier potionId) {
        String composed;
        if ("minecraft".equals(potionId.getNamespace())) {
            composed = form + "_" + potionId.getPath();
        } else {
            // minecraft:healing as "potion" gives potion_healing. abc:haste as "tipped_arrow"
            // gives tipped_arrow_abc.haste.
            composed = form + "_" + potionId.getNamespace() + "." + potionId.getPath();
        }
        return Identifier.fromNamespaceAndPath("collect_everything", composed);
    }

    /** Forms that have their own Collection Log entry per potion. */
    private static final String[] POTION_FORMS = {
        "potion", "splash_potion", "lingering_potion", "tipped_arrow"
    };

    private static void seedPotionVariants(RegistryAccess access) {
        access.lookup(Registries.POTION).ifPresent(reg -> reg.listElements().forEach(holder -> {
            Identifier potionId = holder.key().identifier();
            if (POTION_BLACKLIST.contains(potionId)) return;
            // Vanilla potions are always seeded; other namespaces only when the potion
            // has effects.
            if (!"minecraft".equals(potionId.getNamespace())
                    && holder.value().getEffects().isEmpty()) {
                return;
            }
            // Each potion yields four ITEMS rows, one per form.
            for (String form : POTION_FORMS) {
                ENTRIES.get(CollectionCategory.ITEMS).add(potionVariantId(form, potionId));
            }
        }));
    }

    /** Expand all &lt;entity&gt;_&lt;biome&gt;_&lt;prof&gt; ids from the server's live registries,
     *  plus a baby_&lt;entity&gt;_&lt;biome&gt; id per biome. */
    private static void seedVillagerBiomeProfession(RegistryAccess access, String entityPath) {
        var typeRegOpt = access.lookup(Registries.VILLAGER_TYPE);
        var profRegOpt = access.lookup(Registries.VILLAGER_PROFESSION);
        if (typeRegOpt.isEmpty() || profRegOpt.isEmpty()) return;
        typeRegOpt.get().listElements().forEach(typeHolder -> {
            // Only the path is used. Villager types from different namespaces with the same path
            // share one id, and the set keeps just one copy.
            String biome = typeHolder.key().identifier().getPath();
            profRegOpt.get().listElements().forEach(profHolder -> {
                String prof = profHolder.key().identifier().getPath();
                ENTRIES.get(CollectionCategory.ENTITIES).add(
                        Identifier.fromNamespaceAndPath(
                                "collect_everything", entityPath + "_" + biome + "_" + prof));
            });
            // There is one baby entry per biome, with no profession part.
            ENTRIES.get(CollectionCategory.ENTITIES).add(
                    Identifier.fromNamespaceAndPath(
                            "collect_everything", "baby_" + entityPath + "_" + biome));
        });
    }

    /** Walk a dynamic registry and add a per-variant id ({@code <entity>_<variant>}) plus,
     *  optionally, a paired baby id ({@code baby_<entity>_<variant>}). */
    private static <T> void seedSubVariants(RegistryAccess access,
                                             ResourceKey<Registry<T>> registryKey,
                                             String entityPath,
                                             boolean withBabies) {
        access.lookup(registryKey).ifPresent(reg -> reg.listElements().forEach(holder -> {
            // Only the variant path goes into the id, so same-path variants from different
            // namespaces share one entry.
            String variantPath = holder.key().identifier().getPath();
            ENTRIES.get(CollectionCategory.ENTITIES).add(climateVariantId(entityPath, variantPath));
            if (withBabies) ENTRIES.get(CollectionCategory.ENTITIES).add(babyClimateVariantId(entityPath, variantPath));
        }));
    }

    /** When the {@code mavapi:axolotl_variant} registry exists, drops the built-in axolotl
     *  variant entries and registers axolotl as a registry-driven variant source. */
    private static void detectMavapiAxolotlIntegration(RegistryAccess access) {
        Identifier mavapiRegistryId = Identifier.fromNamespaceAndPath("mavapi", "axolotl_variant");
        ResourceKey<? extends Registry<?>> mavapiKey = ResourceKey.createRegistryKey(mavapiRegistryId);
        // Without the mavapi registry, nothing changes and the enum-seeded axolotl entries stay.
        if (access.lookup(mavapiKey).isEmpty()) return;

        Set<Identifier> entries = ENTRIES.get(CollectionCategory.ENTITIES);
        entries.removeIf(id -> "collect_everything".equals(id.getNamespace())
                && (id.getPath().startsWith("axolotl_") || id.getPath().startsWith("baby_axolotl_")));

        Identifier axolotlEntityId = Identifier.fromNamespaceAndPath("minecraft", "axolotl");
        EntityType<?> axolotlType = BuiltInRegistries.ENTITY_TYPE.getOptional(axolotlEntityId).orElse(null);
        // If the axolotl type is missing, the enum axolotl entries are already gone and no source
        // replaces them.
        if (axolotlType == null) return;
        EntityVariantSources.register(axolotlType, axolotlEntityId, mavapiKey, true);
        CollectEverything.LOGGER.info(
                "[Collect Everything] Detected MAVAPI axolotl_variant registry — switching axolotl to registry-driven variants");
    }

    /** Enumerate a third-party entity's variant registry and, per element, add a
     *  matching synthetic id (and, if the source has babies, a paired baby id). */
    private static void seedSubVariantsFromSource(RegistryAccess access,
                                                  EntityVariantSources.Source source) {
        // The registry's element type is unknown here; lookup only needs the key itself.
        @SuppressWarnings({"unchecked", "rawtypes"})
        ResourceKey rawKey = source.variantRegistry();
        // A raw key lets one lookup serve any element type. The result is cast back to Registry<?>
        // below.
        var opt = access.lookup(rawKey);
        if (opt.isEmpty()) {
            CollectEverything.LOGGER.warn(
                    "[Collect Everything] Variant source for {} references unknown variant_registry {} — no entries seeded",
                    source.entityId(), rawKey.identifier());
            return;
        }
        Registry<?> reg = (Registry<?>) opt.get();
        // A registry that exists but is empty is logged separately from a missing one, and adds
        // nothing.
        if (reg.listElements().count() == 0) {
            CollectEverything.LOGGER.warn(
                    "[Collect Everything] Variant source for {} resolved variant_registry {} but it has zero elements — no entries seeded",
                    source.entityId(), rawKey.identifier());
            return;
        }
        String entityPathPrefix = EntityVariantSources.syntheticPathFor(source.entityId());
        Set<Identifier> entries = ENTRIES.get(CollectionCategory.ENTITIES);
        reg.listElements().forEach(holder -> {
            Identifier variantId = holder.key().identifier();
            String suffix = EntityVariantSources.encodeVariantSuffix(source.entityId(), variantId);
            // The prefix and suffix come from EntityVariantSources, so these ids follow whatever
            // encoding it applies.
            entries.add(Identifier.fromNamespaceAndPath("collect_everything", entityPathPrefix + "_" + suffix));
            if (source.hasBabies()) {
                entries.add(Identifier.fromNamespaceAndPath("collect_everything", "baby_" + entityPathPrefix + "_" + suffix));
            }
        });
    }

    // ------------------------------------------------------------------
    // Config load / save / reload
    // ------------------------------------------------------------------

    /** Snapshot of the seeded defaults, the baseline for removed-entry tracking. */
    private static final Map<CollectionCategory, Set<Identifier>> SEEDED_DEFAULTS = new EnumMap<>(CollectionCategory.class);
    /**
     * Call this after seeding. Each set is copied, so later edits to ENTRIES leave the baseline
     * intact. The snapshot drives both merge-back on load and the _removed diff on write.
     */
    public static synchronized void snapshotSeededDefaults() {
        SEEDED_DEFAULTS.clear();
        for (CollectionCategory c : CollectionCategory.values()) {
            SEEDED_DEFAULTS.put(c, new java.util.LinkedHashSet<>(ENTRIES.get(c)));
        }
    }

    /** When the file exists: load its category arrays, add back every seeded default, then
     *  remove anything the config's {@code _removed} block names; prune, re-seed and rewrite
     *  the file. Otherwise write the current defaults to a new file. */
    public static synchronized void loadOrWriteConfig() {
        ensureDefaults();
        Path path = configPath();
        if (Files.exists(path)) {
            // Capture the defaults BEFORE loading config — loadFromConfig replaces ENTRIES.
            Map<CollectionCategory, Set<Identifier>> defaults = new EnumMap<>(CollectionCategory.class);
            for (CollectionCategory c : CollectionCategory.values()) {
                java.util.Set<Identifier> snap = SEEDED_DEFAULTS.get(c);
                defaults.put(c, new java.util.LinkedHashSet<>(snap != null ? snap : ENTRIES.get(c)));
            }
            // A null result means the read failed. Categories parsed before the failure have
            // already replaced their defaults, and the defaults are added back below.
            Map<CollectionCategory, Set<Identifier>> removed = loadFromConfig(path);
            for (CollectionCategory c : CollectionCategory.values()) {
                java.util.Set<Identifier> current = ENTRIES.get(c);
                // Defaults are added back; explicitly removed entries are subtracted.
                current.addAll(defaults.get(c));
                if (removed != null) current.removeAll(removed.getOrDefault(c, Set.of()));
            }
            // Drop ids whose registry objects no longer exist (uninstalled mods).
            pruneStaleRegistryEntries();
            pruneBlacklisted();
            // Re-seed the level-managed variant rows at the current levels.
            reseedHighCardinalityVariants();
            // Writing after a failed read would overwrite the user's file with defaults. The file
            // is only rewritten when it parsed.
            if (removed != null) writeToConfig(path); // an unreadable file is left for the user to mend
            CollectEverything.LOGGER.info("[Collect Everything] Loaded config from {}", path);
        } else {
            // First run: write the file at the current levels.
            reseedHighCardinalityVariants();
            writeToConfig(path);
            CollectEverything.LOGGER.info("[Collect Everything] Wrote default config to {}", path);
        }
    }

    /** Location of the config file. */
    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("collect_everything.json");
    }

    /** Replaces each category present in the file with its JSON array (file order
     *  preserved) and returns the ids listed under {@code _removed}, per category. Read
     *  errors are logged, leave what was read so far and return null. */
    private static Map<CollectionCategory, Set<Identifier>> loadFromConfig(Path path) {
        Map<CollectionCategory, Set<Identifier>> removed =
                new EnumMap<>(CollectionCategory.class);
        try {
            String text = Files.readString(path, StandardCharsets.UTF_8);
            JsonElement root = JsonParser.parseString(text);
            // A non-object root returns null before any category is replaced, so the defaults stay
            // untouched.
            if (!root.isJsonObject()) return null;
            JsonObject obj = root.getAsJsonObject();
            for (CollectionCategory category : CollectionCategory.values()) {
                String key = category.getSerializedName();
                // A category missing from the file, or not an array, keeps its current set.
                if (!obj.has(key) || !obj.get(key).isJsonArray()) continue;
                JsonArray arr = obj.getAsJsonArray(key);
                Set<Identifier> set = new LinkedHashSet<>();
                for (JsonElement e : arr) {
                    // Nested arrays and objects are ignored. Unparseable id strings are dropped
                    // silently.
                    if (!e.isJsonPrimitive()) continue;
                    Identifier id = Identifier.tryParse(e.getAsString());
                    if (id != null) set.add(id);
                }
                // This replaces the whole set, so defaults absent from the file vanish until the
                // caller adds them back.
                ENTRIES.put(category, set);
            }
            if (obj.has("_removed") && obj.get("_removed").isJsonObject()) {
                JsonObject rem = obj.getAsJsonObject("_removed");
                for (CollectionCategory category : CollectionCategory.values()) {
                    String key = category.getSerializedName();
                    if (!rem.has(key) || !rem.get(key).isJsonArray()) continue;
                    Set<Identifier> set = new LinkedHashSet<>();
                    for (JsonElement e : rem.getAsJsonArray(key)) {
                        if (!e.isJsonPrimitive()) continue;
                        Identifier id = Identifier.tryParse(e.getAsString());
                        if (id != null) set.add(id);
                    }
                    removed.put(category, set);
                }
            }
        } catch (IOException | RuntimeException ex) {
            CollectEverything.LOGGER.error("Failed to load config from " + path, ex);
            return null;
        }
        return removed;
    }

    /**
     * Drops block, item, entity and effect ids whose backing registry object is gone.
     * Ids in the {@code collect_everything} namespace are always kept.
     */
    private static void pruneStaleRegistryEntries() {
        int dropped = 0;
        dropped += pruneUnresolvable(CollectionCategory.BLOCKS, BuiltInRegistries.BLOCK);
        dropped += pruneUnresolvable(CollectionCategory.ITEMS, BuiltInRegistries.ITEM);
        dropped += pruneUnresolvable(CollectionCategory.ENTITIES, BuiltInRegistries.ENTITY_TYPE);
        dropped += pruneUnresolvable(CollectionCategory.EFFECTS, BuiltInRegistries.MOB_EFFECT);
        if (dropped > 0) {
            CollectEverything.LOGGER.info(
                    "[Collect Everything] Dropped {} config entries whose mod/registry object no longer exists", dropped);
        }
    }

    private static int pruneUnresolvable(CollectionCategory category, Registry<?> registry) {
        Set<Identifier> set = ENTRIES.get(category);
        int before = set.size();
        // collect_everything ids are synthetic and have no registry object, so they are exempt.
        // Otherwise every variant, badge and potion row would be pruned.
        set.removeIf(id -> !"collect_everything".equals(id.getNamespace())
                && !registry.containsKey(id));
        return before - set.size();
    }

    /** Level-managed variant rows that are re-seeded rather than stored: any
     *  {@code collect_everything:} fish / horse / sulfur-cube row. */
    private static boolean isVariantClusterRowId(Identifier id) {
        if (!"collect_everything".equals(id.getNamespace())) return false;
        String p = id.getPath();
        return p.startsWith("tropical_fish_") || p.startsWith("horse_")
                || p.startsWith("baby_horse_") || p.startsWith("sulfur_cube_");
    }

    /** Ids governed by the variant tracking levels — the variant rows, {@code baby_horse},
     *  and the plain vanilla tropical_fish / horse / sulfur_cube bases. These never go into
     *  the {@code _removed} block. */
    public static boolean isLevelManagedVariantId(Identifier id) {
        if (isVariantClusterRowId(id)) return true;
        // collect_everything:baby_horse (from babyVariantId(minecraft:horse)) has no trailing
        // underscore, so the "baby_horse_" prefix test above misses it. This explicit check covers
        // it.
        if ("collect_everything".equals(id.getNamespace())) {
            return id.getPath().equals("baby_horse");
        }
        // The plain base of each levelled cluster.
        if ("minecraft".equals(id.getNamespace())) {
            String p = id.getPath();
            return p.equals("tropical_fish") || p.equals("horse") || p.equals("sulfur_cube");
        }
        return false;
    }

    /** Rewrites the config file (categories + _removed markers) from the current entries. */
    public static synchronized void persistToConfig() {
        writeToConfig(configPath());
    }

    private static void writeToConfig(Path path) {
        try {
            // The config directory may not exist yet on a first run.
            Files.createDirectories(path.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("_comment",
                    "Edit this file to customize what the mod tracks. Each category is a list of namespaced ids — "
                            + "add entries freely. To permanently drop a DEFAULT entry, use /collect_everything remove "
                            + "(or move the id into _removed below) — deleting it from the category list alone gets "
                            + "re-added as a missing default on the next load. Delete this file to regenerate defaults. "
                            + "Run /collect_everything reload in-game to re-read after editing without restarting.");
            for (CollectionCategory category : CollectionCategory.values()) {
                JsonArray arr = new JsonArray();
                for (Identifier id : ENTRIES.get(category)) {
                    // Level-managed rows are left out of the file. They are rebuilt from the
                    // tracking levels, so storing them would pin a level's rows after the level
                    // changes.
                    if (isVariantClusterRowId(id)) continue; // re-seeded from the tracking levels
                    arr.add(id.toString());
                }
                root.add(category.getSerializedName(), arr);
            }
            // Persist the seeded-defaults-minus-current diff as `_removed`.
            JsonObject removedJson = new JsonObject();
            boolean anyRemoved = false;
            for (CollectionCategory category : CollectionCategory.values()) {
                java.util.Set<Identifier> defaults = SEEDED_DEFAULTS.get(category);
                // Before any snapshot exists, there is no baseline and no _removed block is
                // written.
                if (defaults == null) continue;
                java.util.Set<Identifier> current = ENTRIES.get(category);
                JsonArray arr = new JsonArray();
                for (Identifier id : defaults) {
                    // Level-managed ids are never recorded as removed. Otherwise, moving from
                    // SINGLE to COMMON would write minecraft:horse into _removed and keep it out
                    // after moving back.
                    if (isLevelManagedVariantId(id)) continue; // governed by the tracking levels
                    if (!current.contains(id)) arr.add(id.toString());
                }
                if (!arr.isEmpty()) {
                    removedJson.add(category.getSerializedName(), arr);
                    anyRemoved = true;
                }
            }
            // An empty _removed object is never written.
            if (anyRemoved) root.add("_removed", removedJson);
            String text = new GsonBuilder().setPrettyPrinting().create().toJson(root);
            Files.writeString(path, text, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            CollectEverything.LOGGER.error("Failed to write config to " + path, ex);
        }
    }

    // ------------------------------------------------------------------
    // Public accessors
    // ------------------------------------------------------------------

    public static Set<Identifier> entries(CollectionCategory category) {
        ensureDefaults();
        // This is a read-only view, not a copy, so it reflects later adds and removes.
        return Collections.unmodifiableSet(ENTRIES.get(category));
    }

    public static boolean addEntry(CollectionCategory category, Identifier id) {
        ensureDefaults();
        // Returns false when the id is already tracked.
        return ENTRIES.get(category).add(id);
    }

    public static boolean removeEntry(CollectionCategory category, Identifier id) {
        ensureDefaults();
        // Returns false when the id was not tracked. A removed default reaches the file's _removed
        // block on the next write.
        return ENTRIES.get(category).remove(id);
    }

    public static boolean contains(CollectionCategory category, Identifier id) {
        ensureDefaults();
        return ENTRIES.get(category).contains(id);
    }

}
