package com.pelneto.collecteverything.client.render;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.client.gui.EntryRenderer;
import com.pelneto.collecteverything.data.EntityVariantSources;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.BatRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.GuardianRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.ShulkerRenderState;
import net.minecraft.client.renderer.entity.state.WitherRenderState;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.dolphin.Dolphin;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.animal.equine.Markings;
import net.minecraft.world.entity.animal.equine.Variant;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.animal.fish.TropicalFish;
import net.minecraft.world.entity.animal.fox.Fox;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.panda.Panda;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.cubemob.AbstractCubeMob;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix3x2f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class EntityPreviewRenderer {

    /** 3/4 view around the vertical axis (degrees). */
    private static final float YAW_DEG = 45.0f;

    /**
     * Slight downward tilt toward the torso. Not too steep (off-body), not nearly flat.
     */
    private static final float PITCH_DEG = -15.0f;

    /**
     * For these caches, an empty Optional records a creation that failed and is not retried. Only
     * invalidateCaches empties them.
     */
    private static final Map<EntityType<?>, Optional<Entity>> ENTITY_CACHE = new HashMap<>();
    private static final Map<EntityType<?>, ItemStack> ITEM_FALLBACK_CACHE = new HashMap<>();
    private static final Map<Identifier, Optional<LivingEntity>> SYNTHETIC_PREVIEWS = new HashMap<>();

    /** Climate variant entries handled via {@code setVariant(Holder)}. */
    private record ClimateInfo<T>(
            EntityType<? extends LivingEntity> entityType,
            ResourceKey<Registry<T>> registryKey) {}

    /**
     * The prefix loops iterate this Map.of in unspecified order and return on the first match. So
     * no key followed by "_" may be a prefix of another key's path. Keys must also not collide
     * with the explicit prefixes checked before the loop.
     */
    private static final Map<String, ClimateInfo<?>> CLIMATE_TYPES = Map.of(
            "cow",             new ClimateInfo<>(EntityTypes.COW, Registries.COW_VARIANT),
            "chicken",         new ClimateInfo<>(EntityTypes.CHICKEN, Registries.CHICKEN_VARIANT),
            "pig",             new ClimateInfo<>(EntityTypes.PIG, Registries.PIG_VARIANT),
            "frog",            new ClimateInfo<>(EntityTypes.FROG, Registries.FROG_VARIANT),
            "cat",             new ClimateInfo<>(EntityTypes.CAT, Registries.CAT_VARIANT),
            "wolf",            new ClimateInfo<>(EntityTypes.WOLF, Registries.WOLF_VARIANT),
            "zombie_nautilus", new ClimateInfo<>(EntityTypes.ZOMBIE_NAUTILUS, Registries.ZOMBIE_NAUTILUS_VARIANT)
    );

    /** Enum-variant entries handled via {@code setVariant(Enum)}. */
    private record EnumVariantInfo(
            EntityType<? extends LivingEntity> entityType,
            Class<? extends Enum<?>> variantClass) {}

    /**
     * This has the same ordering rule as CLIMATE_TYPES. Any key followed by "_" must not be a
     * prefix of another key. "trader_llama" is safe next to "llama" only because matching uses
     * startsWith.
     */
    private static final Map<String, EnumVariantInfo> ENUM_VARIANT_TYPES = Map.of(
            "axolotl",     new EnumVariantInfo(EntityTypes.AXOLOTL, Axolotl.Variant.class),
            "rabbit",      new EnumVariantInfo(EntityTypes.RABBIT, Rabbit.Variant.class),
            "mooshroom",   new EnumVariantInfo(EntityTypes.MOOSHROOM, MushroomCow.Variant.class),
            "llama",       new EnumVariantInfo(EntityTypes.LLAMA, Llama.Variant.class),
            "trader_llama",new EnumVariantInfo(EntityTypes.TRADER_LLAMA, Llama.Variant.class),
            "panda",       new EnumVariantInfo(EntityTypes.PANDA, Panda.Gene.class),
            "parrot",      new EnumVariantInfo(EntityTypes.PARROT, Parrot.Variant.class),
            "fox",         new EnumVariantInfo(EntityTypes.FOX, Fox.Variant.class)
    );

    private EntityPreviewRenderer() {}

    private static volatile boolean cacheWarm = false;

    /**
     * Read once per render so the same code path serves real-world renders
     * (where {@code Minecraft.level} is set) and background warmups
     * (where we want a {@code ClientLevel} handed in by the caller).
     */
    private static volatile Level warmupLevelOverride = null;

    /**
     * A warmup override, when set, takes precedence over the client's current level.
     */
    private static Level effectiveLevel() {
        Level override = warmupLevelOverride;
        if (override != null) return override;
        return Minecraft.getInstance().level;
    }

    public static boolean isCacheWarm() {
        return cacheWarm;
    }

    public static void markCacheWarm() {
        cacheWarm = true;
    }

    /** Forget every cached entity instance and synthetic preview. */
    public static synchronized void invalidateCaches() {
        ENTITY_CACHE.clear();
        ITEM_FALLBACK_CACHE.clear();
        SYNTHETIC_PREVIEWS.clear();
        cacheWarm = false;
    }

    /**
     * Fill the caches for one preview entry. Ids in the {@code collect_everything}
     * namespace are synthetic (variants / baby / villager-like);
     * anything else is a plain entity type.
     */
    public static void preWarm(Identifier id) {
        try {
            if ("collect_everything".equals(id.getNamespace())) {
                obtainSyntheticPreview(id);
            } else {
                EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
                if (et != null) {
                    obtainEntity(et);
                    itemFor(et);
                }
            }
        } catch (Throwable t) {
            // Everything is caught, so one bad id cannot abort a preWarmAll loop.
            CollectEverything.LOGGER.debug("preWarm failed for {}", id, t);
        }
    }

    /**
     * Keeps every non-bulk id and at most {@link #MAX_VARIANT_WARMUP} bulk variant ids
     * (see {@link #isBulkVariantId}).
     */
    public static final int MAX_VARIANT_WARMUP = 200;

    /**
     * Non-bulk ids keep their order and come first, followed by the first MAX_VARIANT_WARMUP bulk
     * ids in iteration order. Example: 50 normal and 500 bulk ids give 250. The input collection
     * is not modified.
     */
    public static List<Identifier> cappedWarmupList(Collection<Identifier> registered) {
        List<Identifier> normal = new ArrayList<>();
        List<Identifier> variants = new ArrayList<>();
        for (Identifier id : registered) {
            if (isBulkVariantId(id)) variants.add(id);
            else normal.add(id);
        }
        int cap = Math.min(MAX_VARIANT_WARMUP, variants.size());
        normal.addAll(variants.subList(0, cap));
        return normal;
    }

    /** Synthetic ids of the large variant families (tropical fish, horses, sulfur cubes). */
    private static boolean isBulkVariantId(Identifier id) {
        if (!"collect_everything".equals(id.getNamespace())) return false;
        String p = id.getPath();
        return p.startsWith("tropical_fish_")
                || p.startsWith("horse_")
                || p.startsWith("baby_horse_")
                || p.startsWith("sulfur_cube_");
    }

    /** Warm a bundle of ids for {@code level}; the previous level override is restored afterwards. */
    public static void preWarmAll(Iterable<Identifier> ids, Level level) {
        // The previous override is restored rather than cleared, so nested warmups leave the outer
        // level in place.
        Level prior = warmupLevelOverride;
        warmupLevelOverride = level;
        try {
            for (Identifier id : ids) preWarm(id);
        } finally {
            warmupLevelOverride = prior;
        }
    }

    public static void render(
            GuiGraphicsExtractor graphics,
            EntityType<?> entityType,
            int centerX,
            int bottomY,
            int size,
            float partialTick,
            boolean collected) {
        Entity entity = obtainEntity(entityType);
        if (entity instanceof LivingEntity living) {
            if (renderLivingAtAngle(graphics, living, centerX, bottomY, size, collected)) return;
        }
        ItemStack stack = itemFor(entityType);
        // A 16-pixel item is centered on centerX. Example: bottomY 100, size 32 gives itemY = 100
        // - 32 + 8 + 2 = 78.
        int itemX = centerX - 8;
        int itemY = bottomY - size + (size - 16) / 2 + 2;
        // An empty stack, for types with neither a spawn egg nor a same-id item, draws nothing.
        if (!stack.isEmpty()) {
            if (collected) {
                graphics.item(stack, itemX, itemY);
            } else {
                EntryRenderer.dimItem(graphics, stack, itemX, itemY);
            }
        }
    }

    /**
     * Id-aware variant of {@link #render}: routes synthetic
     * {@code collect_everything:*} ids through the synthetic-preview path
     * ({@code createTropicalFish}, {@code createHorse}, {@code createSheepWithColor},
     * {@code createWithVariant}, {@code createVillagerLike}, …) instead of collapsing
     * them onto the underlying vanilla {@link EntityType}.
     *
     * <p>Falls back to vanilla entity-type rendering for non-synthetic ids, and to
     * vanilla rendering if construction fails for a given synthetic id.
     */
    public static void renderById(
            GuiGraphicsExtractor graphics,
            Identifier id,
            int centerX,
            int bottomY,
            int size,
            float partialTick,
            boolean collected) {
        if ("collect_everything".equals(id.getNamespace())) {
            LivingEntity synth = obtainSyntheticPreview(id);
            if (synth != null && renderLivingAtAngle(graphics, synth, centerX, bottomY, size, collected)) {
                return;
            }
            // Construction or rendering failed, so the vanilla type of the family is used instead.
            // This still draws something, possibly the item icon.
            EntityType<?> fallback = baseEntityForSynthetic(id);
            if (fallback != null) {
                render(graphics, fallback, centerX, bottomY, size, partialTick, collected);
            }
            return;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type != null) {
            render(graphics, type, centerX, bottomY, size, partialTick, collected);
        }
    }

    /**
     * Extract the base {@link EntityType} from a synthetic id so the icon path matches
     * the variant family (e.g. {@code collect_everything:baby_zombie_villager_plains_fisherman}
     * → {@code minecraft:zombie_villager}). Returns {@code null} for unknown prefixes.
     */
    private static EntityType<?> baseEntityForSynthetic(Identifier id) {
        String p = id.getPath();
        // The checks run in order, and unclaimed paths reach the default-namespace lookup at the
        // end. Synthetic families must be listed here or they resolve to null.
        if (p.startsWith("baby_")) p = p.substring("baby_".length());
        // Special-case villager / zombie villager: longer prefix wins.
        if (p.startsWith("zombie_villager_")) return EntityTypes.ZOMBIE_VILLAGER;
        if (p.startsWith("zombie_nautilus_")) return EntityTypes.ZOMBIE_NAUTILUS;
        if (p.startsWith("trader_llama_")) return EntityTypes.TRADER_LLAMA;
        if (p.startsWith("villager_")) return EntityTypes.VILLAGER;
        if (p.startsWith("tropical_fish_")) return EntityTypes.TROPICAL_FISH;
        if (p.startsWith("horse_")) return EntityTypes.HORSE;
        if (p.startsWith("sheep_")) return EntityTypes.SHEEP;
        if (p.startsWith("goat_")) return EntityTypes.GOAT;
        if (p.startsWith("slime_")) return EntityTypes.SLIME;
        if (p.startsWith("magma_cube_")) return EntityTypes.MAGMA_CUBE;
        if (p.startsWith("sulfur_cube_")) return EntityTypes.SULFUR_CUBE;
        for (Map.Entry<String, ClimateInfo<?>> e : CLIMATE_TYPES.entrySet()) {
            if (p.startsWith(e.getKey() + "_")) return e.getValue().entityType();
        }
        for (Map.Entry<String, EnumVariantInfo> e : ENUM_VARIANT_TYPES.entrySet()) {
            if (p.startsWith(e.getKey() + "_")) return e.getValue().entityType();
        }
        for (EntityVariantSources.Source s : EntityVariantSources.all()) {
            String prefix = EntityVariantSources.syntheticPathFor(s.entityId()) + "_";
            if (p.startsWith(prefix)) return s.entityType();
        }
        // fall back to default-namespace parse (babies of plain vanilla mobs, etc.).
        Identifier baseId = Identifier.withDefaultNamespace(p);
        return BuiltInRegistries.ENTITY_TYPE.getOptional(baseId).orElse(null);
    }

    /** Cached or freshly constructed synthetic preview. */
    private static LivingEntity obtainSyntheticPreview(Identifier id) {
        // A null result means this id was never tried. An empty Optional means creation failed and
        // is not retried until invalidateCaches.
        Optional<LivingEntity> cached = SYNTHETIC_PREVIEWS.get(id);
        if (cached != null) return cached.orElse(null);
        // With no level, return without caching so a later call, after a level exists, can still
        // build the preview.
        if (effectiveLevel() == null) return null;
        Optional<LivingEntity> fresh = createSyntheticPreview(id);
        SYNTHETIC_PREVIEWS.put(id, fresh);
        return fresh.orElse(null);
    }

    /**
     * Dispatch on {@code id.getPath()} after stripping an optional {@code baby_} prefix:
     * <ul>
     *   <li>{@code villager_*}, {@code zombie_villager_*} → biome+profession mix</li>
     *   <li>{@code tropical_fish_<packed>}         → {@link TropicalFish} with reflected {@code setPackedVariant}</li>
     *   <li>{@code horse_<c>_<m>}                  → {@link Horse} with reflected {@code setVariantAndMarkings}</li>
     *   <li>{@code goat_*}                         → normal or screaming {@link Goat}</li>
     *   <li>{@code slime_*}, {@code magma_cube_*}, {@code sulfur_cube_*}
     *                                            → {@link AbstractCubeMob} with the appropriate {@code setSize}
     *                                              (sulfur cubes additionally render their carried block)</li>
     *   <li>{@code <vanilla>_<variant>}            → vanilla-registry variant entities (cow, chicken, …)</li>
     *   <li>{@code <modded>_<encoded-id>}          → modded-registry variant entities that ship a generic
     *                                              {@link Holder}-based {@code setVariant}</li>
     *   <li>{@code <enum>_<value>}                 → enum-variant entities (axolotl, fox, panda, …)</li>
     *   <li>{@code sheep_<color>}                  → {@link Sheep} with the given wool color</li>
     *   <li>{@code baby_<entity>}                  → baby of any other entity type</li>
     * </ul>
     */
    private static Optional<LivingEntity> createSyntheticPreview(Identifier id) {
        try {
            String path = id.getPath();
            // The baby_ prefix is stripped once, before any family match, so every family below
            // also accepts a baby form.
            boolean baby = path.startsWith("baby_");
            String rest = baby ? path.substring("baby_".length()) : path;

            // Villagers: "<biome>_<profession>" or "zombie_villager_<biome>_<profession>"
            // (biome + profession come as a single compound path)
            if (rest.startsWith("zombie_villager_")) {
                String tail = rest.substring("zombie_villager_".length());
                return Optional.ofNullable(createVillagerLike(EntityTypes.ZOMBIE_VILLAGER, tail, baby));
            }
            if (rest.startsWith("villager_")) {
                String tail = rest.substring("villager_".length());
                return Optional.ofNullable(createVillagerLike(EntityTypes.VILLAGER, tail, baby));
            }

            // Tropical fish: "<packedInt>"
            if (rest.startsWith("tropical_fish_")) {
                String packed = rest.substring("tropical_fish_".length());
                return Optional.ofNullable(createTropicalFish(packed));
            }

            // Horses: "<color>_<marking>" (int ordinals)
            if (rest.startsWith("horse_")) {
                String combo = rest.substring("horse_".length());
                return Optional.ofNullable(createHorse(combo, baby));
            }

            // Goats: "normal" or "screaming"
            if (rest.startsWith("goat_")) {
                String variant = rest.substring("goat_".length());
                return Optional.ofNullable(createGoat(variant, baby));
            }

            // Slimes and magma cubes: "<small|medium|big>"
            if (rest.startsWith("slime_")) {
                String size = rest.substring("slime_".length());
                return Optional.ofNullable(createSlime(size));
            }
            if (rest.startsWith("magma_cube_")) {
                String size = rest.substring("magma_cube_".length());
                return Optional.ofNullable(createMagmaCube(size));
            }

            // Sulfur cubes: block variants (render carried block) or archetypes.
            //   sulfur_cube_block_<namespace>.<block>   e.g. "sulfur_cube_block_minecraft.stone"
            //   sulfur_cube_<archetype>                  e.g. "sulfur_cube_bouncy"
            if (rest.startsWith("sulfur_cube_block_")) {
                String itemSuffix = rest.substring("sulfur_cube_block_".length());
                return Optional.ofNullable(createSulfurCubeForBlock(itemSuffix, baby));
            }
            if (rest.startsWith("sulfur_cube_")) {
                String archetype = rest.substring("sulfur_cube_".length());
                return Optional.ofNullable(createSulfurCubeForArchetype(archetype, baby));
            }
            // Plain sulfur cube without archetype suffix: no carried block.
            if (rest.equals("sulfur_cube")) return Optional.ofNullable(createSulfurCube(null, baby));

            // Climate variants with vanilla registry
            for (Map.Entry<String, ClimateInfo<?>> e : CLIMATE_TYPES.entrySet()) {
                String prefix = e.getKey() + "_";
                if (rest.startsWith(prefix)) {
                    String variantPath = rest.substring(prefix.length());
                    return Optional.ofNullable(createWithVariant(e.getValue(), variantPath, baby));
                }
            }

            // Variants from modded registries with a generic setVariant(Holder) method,
            // resolved from the encoded variant id via EntityVariantSources.
            for (EntityVariantSources.Source s : EntityVariantSources.all()) {
                String prefix = EntityVariantSources.syntheticPathFor(s.entityId()) + "_";
                if (rest.startsWith(prefix)) {
                    String encoded = rest.substring(prefix.length());
                    return Optional.ofNullable(createWithModdedVariant(s, encoded, baby));
                }
            }

            // Enum variants
            for (Map.Entry<String, EnumVariantInfo> e : ENUM_VARIANT_TYPES.entrySet()) {
                String prefix = e.getKey() + "_";
                if (rest.startsWith(prefix)) {
                    String variantName = rest.substring(prefix.length());
                    return Optional.ofNullable(createWithEnumVariant(e.getValue(), variantName, baby));
                }
            }

            // Sheep: single color suffix (baby or adult).
            if (rest.startsWith("sheep_")) {
                String colorName = rest.substring("sheep_".length());
                DyeColor dye = parseDyeColor(colorName);
                if (dye != null) return Optional.ofNullable(createSheepWithColor(dye, baby));
            }

            // Vanilla baby (the id already starts with "baby_" but does not match any of the above handlers)
            if (baby) return Optional.ofNullable(createBabyOf(rest));

            return Optional.empty();
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Failed to create synthetic preview {}", id, t);
            return Optional.empty();
        }
    }

    private static DyeColor parseDyeColor(String name) {
        // The match is exact and case-sensitive against DyeColor.getName; anything else gives
        // null.
        for (DyeColor c : DyeColor.values()) if (c.getName().equals(name)) return c;
        return null;
    }

    private static Sheep createSheepWithColor(DyeColor dye, boolean baby) {
        try {
            Level level = effectiveLevel();
            Entity entity = EntityTypes.SHEEP.create(level, EntitySpawnReason.LOAD);
            if (!(entity instanceof Sheep sheep)) return null;
            sheep.setColor(dye);
            if (baby) applyBaby(sheep);
            return sheep;
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Sheep preview failed for {}", dye, t);
            return null;
        }
    }

    /**
     * This lazily cached reflective handle is volatile so another thread sees a fully set field.
     * Two threads racing here just resolve the same method twice.
     */
    private static volatile Method TROPICAL_FISH_SET_PACKED;

    private static LivingEntity createTropicalFish(String packedStr) {
        try {
            // A non-numeric suffix throws NumberFormatException here. The catch returns null,
            // which the caller caches as a failed preview.
            int packed = Integer.parseInt(packedStr);
            Level level = effectiveLevel();
            if (level == null) return null;
            Entity entity = EntityTypes.TROPICAL_FISH.create(level, EntitySpawnReason.LOAD);
            if (!(entity instanceof TropicalFish tf)) return null;
            Method m = TROPICAL_FISH_SET_PACKED;
            if (m == null) {
                m = TropicalFish.class.getDeclaredMethod("setPackedVariant", int.class);
                m.setAccessible(true);
                TROPICAL_FISH_SET_PACKED = m;
            }
            m.invoke(tf, packed);
            return tf;
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Tropical fish preview failed for {}", packedStr, t);
            return null;
        }
    }

    private static volatile Method HORSE_SET_VARIANT_MARKINGS;

    private static LivingEntity createHorse(String combo, boolean baby) {
        try {
            int colorOrdinal;
            int markingsOrdinal;
            // The combo is "<color>" or "<color>_<markings>". A missing markings part means 0.
            // Extra underscores make parseInt throw, and the catch turns that into null.
            int under = combo.indexOf('_');
            if (under < 0) {
                colorOrdinal = Integer.parseInt(combo);
                markingsOrdinal = 0;
            } else {
                colorOrdinal = Integer.parseInt(combo.substring(0, under));
                markingsOrdinal = Integer.parseInt(combo.substring(under + 1));
            }
            Variant[] vs = Variant.values();
            Markings[] ms = Markings.values();
            // floorMod wraps any ordinal into range, so a bad id never indexes out of bounds. An
            // ordinal of length + 2 becomes 2, and -1 becomes the last value.
            Variant color = vs[Math.floorMod(colorOrdinal, vs.length)];
            Markings markings = ms[Math.floorMod(markingsOrdinal, ms.length)];

            Level level = effectiveLevel();
            if (level == null) return null;
            Entity entity = EntityTypes.HORSE.create(level, EntitySpawnReason.LOAD);
            if (!(entity instanceof Horse horse)) return null;
            Method setAll = HORSE_SET_VARIANT_MARKINGS;
            if (setAll == null) {
                setAll = Horse.class.getDeclaredMethod("setVariantAndMarkings",
                        Variant.class, Markings.class);
                setAll.setAccessible(true);
                HORSE_SET_VARIANT_MARKINGS = setAll;
            }
            setAll.invoke(horse, color, markings);
            if (baby) applyBaby(horse);
            return horse;
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Horse preview failed for {} (baby={})", combo, baby, t);
            return null;
        }
    }

    private static LivingEntity createWithEnumVariant(EnumVariantInfo info, String variantName, boolean baby) {
        Level level = effectiveLevel();
        if (level == null) return null;
        Entity entity = info.entityType().create(level, EntitySpawnReason.LOAD);
        if (!(entity instanceof LivingEntity living)) return null;

        // The match ignores case. An unknown name leaves the entity at its default variant, and it
        // is still returned and cached, not rejected.
        Enum<?> variant = findEnumValue(info.variantClass(), variantName);
        if (variant != null) {
            // The cast is valid only because the panda entry pairs EntityTypes.PANDA with
            // Panda.Gene.
            if (living instanceof Panda panda) {
                // Panda uses two gene fields; setting both main + hidden yields a deterministic
                // single-variant preview rather than a recessive-gene mix.
                Panda.Gene gene = (Panda.Gene) variant;
                panda.setMainGene(gene);
                panda.setHiddenGene(gene);
            } else {
                applyEnumVariant(living, info.variantClass(), variant);
            }
        }
        if (baby) applyBaby(living);
        return living;
    }

    private static LivingEntity createGoat(String variantName, boolean baby) {
        Level level = effectiveLevel();
        if (level == null) return null;
        Entity entity = EntityTypes.GOAT.create(level, EntitySpawnReason.LOAD);
        if (!(entity instanceof Goat goat)) return null;
        // Any suffix other than exactly "screaming" yields a normal goat.
        boolean screaming = "screaming".equals(variantName);
        goat.setScreamingGoat(screaming);
        if (baby) applyBaby(goat);
        return goat;
    }

    private static LivingEntity createSlimeLike(EntityType<?> type, String size) {
        Level level = effectiveLevel();
        if (level == null) return null;
        Entity entity = type.create(level, EntitySpawnReason.LOAD);
        if (!(entity instanceof AbstractCubeMob cube)) return null;
        // Unknown size names fall back to 1, the small size.
        int dim = switch (size) {
            case "medium" -> 2;
            case "big" -> 4;
            default -> 1;
        };
        cube.setSize(dim, false);
        return cube;
    }

    private static LivingEntity createSlime(String size) {
        return createSlimeLike(EntityTypes.SLIME, size);
    }

    private static LivingEntity createMagmaCube(String size) {
        return createSlimeLike(EntityTypes.MAGMA_CUBE, size);
    }

    /**
     * Block each archetype's preview renders as the cube's carried block.
     * Keys match the suffix on archetype ids ({@code sulfur_cube_<key>}).
     */
    private static final Map<String, String> SULFUR_CUBE_ARCHETYPE_ICON = Map.ofEntries(
            Map.entry("regular", "dirt"),
            Map.entry("bouncy", "oak_planks"),
            Map.entry("slow_bouncy", "stone"),
            Map.entry("slow_flat", "iron_block"),
            Map.entry("fast_flat", "sponge"),
            Map.entry("light", "white_wool"),
            Map.entry("fast_sliding", "packed_ice"),
            Map.entry("slow_sliding", "red_mushroom_block"),
            Map.entry("high_resistance", "soul_sand"),
            Map.entry("sticky", "honeycomb_block"),
            Map.entry("explosive", "tnt"),
            Map.entry("hot", "magma_block")
    );

    /**
     * A baby cube is always size 1 with no block, even when blockItem is given. AIR counts as no
     * block.
     */
    private static LivingEntity createSulfurCube(Item blockItem, boolean baby) {
        Level level = effectiveLevel();
        if (level == null) return null;
        Entity entity = EntityTypes.SULFUR_CUBE.create(level, EntitySpawnReason.LOAD);
        if (!(entity instanceof SulfurCube cube)) return null;
        // Babies are size 1 and carry no block; adults are size 2 with the block equipped.
        cube.setSize(baby ? 1 : 2, false);
        if (baby) {
            applyBaby(cube);
        } else if (blockItem != null && blockItem != Items.AIR) {
            // A failure to equip only loses the carried block; the cube is still returned.
            try { cube.setItemSlot(EquipmentSlot.BODY, new ItemStack(blockItem)); }
            catch (Throwable ignored) {}
        }
        return cube;
    }

    /**
     * Constructs a fresh {@link SulfurCube}, equips it with the archetype's icon block,
     * and optionally applies the baby look.
     */
    private static LivingEntity createSulfurCubeForArchetype(String archetypeKey, boolean baby) {
        // An unknown archetype key gives a null item, and the result is a cube without a carried
        // block.
        String iconBlock = SULFUR_CUBE_ARCHETYPE_ICON.get(archetypeKey);
        Item item = iconBlock == null ? null :
                BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace(iconBlock)).orElse(null);
        return createSulfurCube(item, baby);
    }

    /**
     * Resolve an explicit {@code <namespace>.<block>} item id (the suffix on a
     * {@code sulfur_cube_block_<id>} synthetic id) and equip a fresh
     * {@link SulfurCube} with that block as its body.
     */
    private static LivingEntity createSulfurCubeForBlock(String itemPath, boolean baby) {
        // "<namespace>.<block>" -> Identifier; otherwise treat as minecraft:<path>.
        int dot = itemPath.indexOf('.');
        // Only a dot after the first character splits namespace from path. Example:
        // "minecraft.stone" gives minecraft:stone, and "stone" or ".stone" goes to the default
        // namespace. An invalid identifier throws, and the caller's catch handles it.
        Identifier itemId = dot > 0
                ? Identifier.fromNamespaceAndPath(itemPath.substring(0, dot), itemPath.substring(dot + 1))
                : Identifier.withDefaultNamespace(itemPath);
        Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        return createSulfurCube(item, baby);
    }

    /**
     * getEnumConstants returns null for a class that is not an enum.
     */
    private static Enum<?> findEnumValue(Class<? extends Enum<?>> cls, String name) {
        Enum<?>[] values = cls.getEnumConstants();
        if (values == null) return null;
        for (Enum<?> e : values) {
            if (e.name().equalsIgnoreCase(name)) return e;
        }
        return null;
    }

    private static void applyEnumVariant(LivingEntity entity, Class<? extends Enum<?>> cls, Enum<?> value) {
        // This cache is keyed by entity class alone, not by the enum class, so the first lookup
        // decides for that class. Each entity class must always be paired with the same variant
        // enum. A class with no matching setVariant caches empty and is never searched again.
        Optional<Method> m = SET_ENUM_VARIANT_CACHE.computeIfAbsent(entity.getClass(), c -> {
            Class<?> cur = c;
            while (cur != null) {
                try {
                    Method candidate = cur.getDeclaredMethod("setVariant", cls);
                    candidate.setAccessible(true);
                    return Optional.of(candidate);
                } catch (NoSuchMethodException ignore) {
                    cur = cur.getSuperclass();
                } catch (Throwable t) {
                    return Optional.empty();
                }
            }
            return Optional.empty();
        });
        m.ifPresent(method -> {
            try {
                method.invoke(entity, value);
            } catch (Throwable t) {
                CollectEverything.LOGGER.debug("Enum setVariant failed for {}", entity.getType(), t);
            }
        });
    }

    private static final Map<Class<?>, Optional<Method>> SET_ENUM_VARIANT_CACHE = new ConcurrentHashMap<>();

    private static LivingEntity createBabyOf(String baseId) {
        Identifier id;
        // The same "<namespace>.<path>" encoding is used as for sulfur cube blocks. Example:
        // "minecraft.cow" and "cow" both give minecraft:cow.
        int dot = baseId.indexOf('.');
        if (dot > 0) {
            String namespace = baseId.substring(0, dot);
            String path = baseId.substring(dot + 1);
            id = Identifier.fromNamespaceAndPath(namespace, path);
        } else {
            id = Identifier.withDefaultNamespace(baseId);
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) return null;
        Level level = effectiveLevel();
        if (level == null) return null;
        Entity entity = type.create(level, EntitySpawnReason.LOAD);
        if (!(entity instanceof LivingEntity living)) return null;
        applyBaby(living);
        return living;
    }

    /**
     * Unified baby-flag setter: AgeableMob/Zombie paths first, then a reflective
     * {@code setBaby(boolean)} for other classes.
     *
     * <p>After setting baby, also call {@code refreshDimensions()} so the bounding box
     * matches the baby size.
     */
    private static void applyBaby(LivingEntity e) {
        // AgeableMob and Zombie are checked first, then a public setBaby(boolean) found by
        // getMethod, inherited ones included. refreshDimensions runs only when some setter
        // succeeded, so the bounding box used by computeScale matches the baby size.
        boolean applied = false;
        if (e instanceof AgeableMob a) {
            a.setBaby(true);
            applied = true;
        } else if (e instanceof Zombie z) {
            z.setBaby(true);
            applied = true;
        } else {
            try {
                Method m = e.getClass().getMethod("setBaby", boolean.class);
                m.invoke(e, true);
                applied = true;
            } catch (Throwable t) {
                CollectEverything.LOGGER.debug("setBaby reflection failed for {}", e.getType(), t);
            }
        }
        if (applied) {
            try { e.refreshDimensions(); } catch (Throwable ignore) {}
        }
    }

    /**
     * Construct a fresh {@link Villager} / {@link ZombieVillager} with the given
     * {@code <biome>_<profession>}, both looked up in the level's registries.
     */
    private static LivingEntity createVillagerLike(EntityType<? extends LivingEntity> type, String bioProfPath, boolean baby) {
        Level level = effectiveLevel();
        if (level == null) return null;
        Entity entity = type.create(level, EntitySpawnReason.LOAD);
        if (!(entity instanceof LivingEntity living)) return null;
        // The split is at the first underscore, so the biome part may not contain one while the
        // profession part may. Example: "plains_fisherman" gives plains + fisherman. With no
        // underscore, a baby "desert" gives desert + none, and an adult "fisherman" gives plains +
        // fisherman.
        int under = bioProfPath.indexOf('_');
        String biomeStr, profStr;
        if (under < 0) {
            if (baby) {
                // Babies have no profession — only the biome variant matters.
                biomeStr = bioProfPath;
                profStr = "none";
            } else {
                biomeStr = "plains";
                profStr = bioProfPath;
            }
        } else {
            biomeStr = bioProfPath.substring(0, under);
            profStr = bioProfPath.substring(under + 1);
        }
        Holder<VillagerType> typeHolder =
                lookupVariant(Registries.VILLAGER_TYPE, Identifier.withDefaultNamespace(biomeStr));
        Holder<VillagerProfession> profHolder =
                lookupVariant(Registries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace(profStr));
        // A biome or profession that did not resolve leaves that field of the default villager
        // data unchanged, so the preview still renders.
        if (living instanceof Villager v) {
            VillagerData data = v.getVillagerData();
            if (typeHolder != null) data = data.withType(typeHolder);
            if (profHolder != null) data = data.withProfession(profHolder);
            v.setVillagerData(data);
        } else if (living instanceof ZombieVillager zv) {
            VillagerData data = zv.getVillagerData();
            if (typeHolder != null) data = data.withType(typeHolder);
            if (profHolder != null) data = data.withProfession(profHolder);
            zv.setVillagerData(data);
        }
        if (baby) applyBaby(living);
        return living;
    }

    /** Resolve a variant holder from the current level's registry. */
    private static <T> Holder<T> lookupVariant(ResourceKey<Registry<T>> registryKey, Identifier id) {
        Level level = effectiveLevel();
        if (level == null) return null;
        // Variants are looked up in the level's registry access, not in BuiltInRegistries. A
        // missing registry or entry yields null, and callers then keep the entity's default
        // variant.
        ResourceKey<T> entryKey = ResourceKey.create(registryKey, id);
        return level.registryAccess().lookup(registryKey)
                .flatMap(reg -> reg.get(entryKey))
                .map(h -> (Holder<T>) h)
                .orElse(null);
    }

    private static LivingEntity createWithVariant(ClimateInfo<?> info, String variantPath, boolean baby) {
        Level level = effectiveLevel();
        if (level == null) return null;
        Entity entity = info.entityType().create(level, EntitySpawnReason.LOAD);
        if (!(entity instanceof LivingEntity living)) return null;
        Identifier variantId = Identifier.withDefaultNamespace(variantPath);
        Holder<?> variant = lookupVariant(info.registryKey(), variantId);
        if (variant != null) applyVariant(living, variant);
        if (baby) applyBaby(living);
        return living;
    }

    /**
     * Twin of {@link #createWithVariant} for variants living in a modded registry. The variant id
     * is path-encoded, so {@link EntityVariantSources#decodeVariantSuffix} recovers the real
     * {@link Identifier} from its sanitised form.
     */
    private static LivingEntity createWithModdedVariant(EntityVariantSources.Source source,
                                                        String encodedVariantPath, boolean baby) {
        Level level = effectiveLevel();
        if (level == null) return null;
        Entity entity = source.entityType().create(level, EntitySpawnReason.LOAD);
        if (!(entity instanceof LivingEntity living)) return null;
        Identifier variantId = EntityVariantSources.decodeVariantSuffix(source.entityId(), encodedVariantPath);
        // This unchecked cast lets the generic lookupVariant accept a registry key whose element
        // type is only known at runtime.
        @SuppressWarnings("unchecked")
        ResourceKey<Registry<Object>> raw = (ResourceKey<Registry<Object>>) (ResourceKey<?>) source.variantRegistry();
        Holder<?> variant = lookupVariant(raw, variantId);
        if (variant != null) applyVariant(living, variant);
        if (baby) applyBaby(living);
        return living;
    }

    /**
     * Finds a declared {@code setVariant(Holder)} on the entity class or one of its superclasses,
     * makes it accessible and invokes it. If none is found or the call fails, a registered
     * static variant applier is tried instead.
     */
    private static void applyVariant(LivingEntity entity, Holder<?> variant) {
        // Only declared methods are seen by getDeclaredMethod, hence the superclass walk. A class
        // with no setVariant(Holder) caches empty and goes straight to the static applier on every
        // later call.
        Optional<Method> m = SET_VARIANT_CACHE.computeIfAbsent(entity.getClass(), cls -> {
            Class<?> cur = cls;
            while (cur != null) {
                try {
                    Method candidate = cur.getDeclaredMethod("setVariant", Holder.class);
                    candidate.setAccessible(true);
                    return Optional.of(candidate);
                } catch (NoSuchMethodException ignore) {
                    cur = cur.getSuperclass();
                } catch (Throwable t) {
                    CollectEverything.LOGGER.debug("setVariant lookup failed for {}: {}", cls, t.getMessage());
                    return Optional.empty();
                }
            }
            return Optional.empty();
        });
        if (m.isPresent()) {
            try {
                m.get().invoke(entity, variant);
                return;
            } catch (Throwable t) {
                CollectEverything.LOGGER.debug("setVariant invocation failed for {}: {}", entity.getType(), t.getMessage());
            }
        }
        // Fall back to a mod's static variant applier, if one is registered for this class.
        tryStaticVariantApplier(entity, variant);
    }

    /**
     * Map of {@link LivingEntity} subclasses to the fully qualified name of a class
     * offering a static {@code setVariant(entity, Holder)} for them.
     */
    private static final Map<Class<?>, String> STATIC_VARIANT_APPLIERS = Map.of(
            Axolotl.class, "io.github.akashiikun.mavapi.api.v2.AxolotlVariants"
    );
    private static final Map<Class<?>, Optional<Method>> STATIC_VARIANT_APPLIER_CACHE = new ConcurrentHashMap<>();

    /**
     * Look up the target's {@code setVariant(TargetEntityType, Holder)} resolver and
     * invoke it directly. Degrades gracefully (debug log only) if the resolver is missing
     * or the invocation throws — the preview just shows the default variant in that case.
     */
    private static void tryStaticVariantApplier(LivingEntity entity, Holder<?> variant) {
        // The lookup is by exact runtime class, so subclasses of a listed class get no static
        // applier.
        String resolverFqcn = STATIC_VARIANT_APPLIERS.get(entity.getClass());
        if (resolverFqcn == null) return;
        // A resolver class missing from the classpath caches an empty result, so Class.forName
        // runs at most once per entity class.
        Optional<Method> m = STATIC_VARIANT_APPLIER_CACHE.computeIfAbsent(entity.getClass(), cls -> {
            try {
                Class<?> resolver = Class.forName(resolverFqcn);
                for (Method candidate : resolver.getDeclaredMethods()) {
                    if (!"setVariant".equals(candidate.getName())) continue;
                    Class<?>[] params = candidate.getParameterTypes();
                    if (params.length != 2) continue;
                    // The first parameter only has to accept the entity's class, so a resolver
                    // declared for a superclass also matches.
                    if (!params[0].isAssignableFrom(cls)) continue;
                    if (params[1] != Holder.class) continue;
                    candidate.setAccessible(true);
                    return Optional.of(candidate);
                }
            } catch (ClassNotFoundException ignore) {
                // Resolver class not on the classpath.
            } catch (Throwable t) {
                CollectEverything.LOGGER.debug("Static variant applier lookup failed for {}: {}", cls, t.getMessage());
            }
            return Optional.empty();
        });
        if (m.isPresent()) {
            try {
                // The receiver is null because the resolver method is static.
                m.get().invoke(null, entity, variant);
            } catch (Throwable t) {
                CollectEverything.LOGGER.debug("Static variant applier invocation failed for {}: {}", entity.getType(), t.getMessage());
            }
        }
    }

    private static final Map<Class<?>, Optional<Method>> SET_VARIANT_CACHE = new ConcurrentHashMap<>();

    private static boolean renderLivingAtAngle(
            GuiGraphicsExtractor graphics,
            LivingEntity entity,
            int centerX,
            int bottomY,
            int size,
            boolean collected
    ) {
        float scale = computeScale(entity, size);

        // Render viewport: bottom stays at bottomY, top moves up by "size" pixel.
        int top = bottomY - size + 1;
        int viewLeft = centerX - size / 2;
        int viewRight = centerX + size / 2;
        int viewBottom = bottomY;

        // Per-type viewport offset, separate for babies and adults. null → no offset.
        EntityPreviewTuning.Offset off = EntityPreviewTuning.offsetFor(entity.getType());
        if (off != null) {
            int dx = entity.isBaby() ? off.babyX() : off.adultX();
            int dy = entity.isBaby() ? off.babyY() : off.adultY();
            viewLeft   += dx; viewRight  += dx;
            top        += dy; viewBottom += dy;
        }
        boolean isDragon = entity instanceof EnderDragon;

        try {
            Minecraft mc = Minecraft.getInstance();
            EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
            EntityRenderer renderer = dispatcher.getRenderer(entity);

            // Fixed entity id before building the render state
            entity.setId(1);

            EntityRenderState state = renderer.createRenderState(entity, 1.0f);

            // No shadow, no outline
            state.shadowPieces.clear();
            state.outlineColor = 0;

            if (state instanceof LivingEntityRenderState living) {
                // Body turned to a 3/4 view, head aligned with the body
                living.bodyRot = isDragon ? 180f : 225f;
                living.yRot = 0f;
                living.xRot = 0f;
                // The bounding box is divided by the state's own scale before that scale is reset
                // to 1, so the box stays in unit-scale model space. Doing it after the reset would
                // divide by 1 and leave the box scaled. The later translation uses this height.
                // Example: a state at scale 0.5 with box height 0.45 ends at scale 1 with height
                // 0.9.
                living.boundingBoxWidth /= living.scale;
                living.boundingBoxHeight /= living.scale;
                living.scale = 1f;

                // Wither: all heads face the same way as the body
                if (state instanceof WitherRenderState wither) {
                    Arrays.fill(wither.yHeadRots, living.bodyRot);
                    Arrays.fill(wither.xHeadRots, 0f);
                }
                // Guardian: half-extended spikes
                if (state instanceof GuardianRenderState guardian) {
                    guardian.spikesAnimation = 0.5f;
                }
                // Shulker: partly open shell
                if (state instanceof ShulkerRenderState shulker) {
                    shulker.peekAmount = 0.3f;
                }
                // Bat: flying pose instead of hanging
                if (state instanceof BatRenderState bat) {
                    bat.isResting = false;
                }
                // Aquatic mobs: render as if in water
                if (entity instanceof AbstractFish || entity instanceof Squid || entity instanceof Dolphin) {
                    living.isInWater = true;
                }
            }

            // The half-turn about Z flips the model upright for GUI space, where y grows downward.
            // The pitch is folded into the body rotation and also passed on as the head rotation.
            Quaternionf rotationBody = new Quaternionf().rotateZ((float) Math.PI);
            float pitchOffset = isDragon ? 0f : (float) Math.toRadians(PITCH_DEG);
            Quaternionf rotationHead = new Quaternionf().rotateX(pitchOffset);
            rotationBody.mul(rotationHead);

            // The translation lifts by half the unit-scale box height plus 1/16, so the model sits
            // centered in the viewport.
            Vector3f translation = new Vector3f(0f, state.boundingBoxHeight / 2f + 0.0625f, 0f);

            if (collected) {
                // Collected: regular entity rendering.
                graphics.entity(state, scale, translation, rotationBody, rotationHead, viewLeft, top, viewRight, viewBottom);
            } else {
                // Uncollected: full-bright, submitted as a dimmed picture-in-picture state.
                state.lightCoords = 0x00F000F0;
                ScreenRectangle renderBounds =
                        new ScreenRectangle(viewLeft, top, viewRight - viewLeft, viewBottom - top);
                // The scissor and a copy of the pose are taken now, because the picture-in-picture
                // state is drawn later, after the graphics stack has moved on.
                ScreenRectangle scissor = graphics.scissorStack.peek();
                Matrix3x2f pose = new Matrix3x2f(graphics.pose());
                graphics.guiRenderState.addPicturesInPictureState(
                        new DimEntityRenderState(state, translation, rotationBody, rotationHead, scale, pose, renderBounds, scissor, EntryRenderer.DIM_TINT));
            }
            return true;
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Entity render failed for {}", entity.getType(), t);
            // Returning false makes callers fall back to the item or base-type icon.
            return false;
        }
    }

    /**
     * Compute the fit scale from the bounding box projected at 45° yaw / -15° pitch,
     * then apply per-type and per-family multipliers.
     */
    private static float computeScale(LivingEntity entity, int size) {
        AABB box = entity.getBoundingBox();
        float w = (float) box.getXsize();
        float h = (float) box.getYsize();
        float d = (float) box.getZsize();
        // Near-zero extents are treated as 1, so a degenerate box cannot produce a huge scale.
        if (w <= 0.01f) w = 1f;
        if (h <= 0.01f) h = 1f;
        if (d <= 0.01f) d = 1f;

        double yawRad = Math.toRadians(YAW_DEG);
        double pitchRad = Math.toRadians(PITCH_DEG);
        float cosY = (float) Math.abs(Math.cos(yawRad));
        float sinY = (float) Math.abs(Math.sin(yawRad));
        float cosP = (float) Math.abs(Math.cos(pitchRad));
        float sinP = (float) Math.abs(Math.sin(pitchRad));

        // Horizontal projection: first yaw then pitch (height also spreads over two axes)
        float projW = w * cosY + d * sinY;
        float projD = w * sinY + d * cosY;
        float projH = h * cosP + projD * sinP;

        float effective = Math.max(projW, projH);
        if (effective <= 0.01f) effective = 1f;
        float scale = (size * 0.85f) / effective;

        // Per-type scale multiplier
        EntityPreviewTuning.Scale scaleTweak = EntityPreviewTuning.scaleFor(entity.getType());
        if (scaleTweak != null) {
            scale *= entity.isBaby() ? scaleTweak.baby() : scaleTweak.adult();
        }

        // Size-dependent multiplier for slimes and magma cubes:
        // small → 50%, medium → 70%, big → 100%. SulfurCube is handled separately below.
        if (entity instanceof AbstractCubeMob cube && !(entity instanceof SulfurCube)) {
            // Sizes other than 2 and 4, including 1, take the small factor.
            float mult = switch (cube.getSize()) {
                case 2 -> 0.7f;
                case 4 -> 1.0f;
                default -> 0.5f;
            };
            scale *= mult;
        }

        // Custom shrink for the sulfur cube.
        if (entity instanceof SulfurCube cube) {
            // Adult: 80%. Baby: 49%.
            scale *= cube.isBaby() ? 0.49f : 0.8f;
        }

        // Generic baby shrink (scale × 0.85) for every mob except SulfurCube,
        // which has its own handling above.
        if (entity.isBaby() && !(entity instanceof SulfurCube)) {
            // Sulfur cubes are excluded because their baby factor above already includes the
            // shrink.
            scale *= EntityPreviewTuning.UNIVERSAL_BABY_FACTOR;
        }

        // The clamp to 0.5..80 runs after all multipliers, so tuning values cannot push the scale
        // beyond it.
        if (scale < 0.5f) scale = 0.5f;
        if (scale > 80f) scale = 80f;
        return scale;
    }

    private static Entity obtainEntity(EntityType<?> type) {
        Optional<Entity> cached = ENTITY_CACHE.get(type);
        if (cached != null) return cached.orElse(null);

        Level level = effectiveLevel();
        // No level: nothing is cached, so the type is retried once a level or warmup override is
        // available.
        if (level == null) return null;
        Entity created = null;
        try {
            created = type.create(level, EntitySpawnReason.LOAD);
            // Preview-only equipment.
            if (created instanceof LivingEntity living) {
                EntityPreviewEquipment.equipForPreview(living);
            }
            // Tropical fish: apply a fancier variant than the default.
            if (created instanceof TropicalFish tropical) {
                EntityPreviewEquipment.applyFancyTropicalFishVariant(tropical);
            }
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Could not create preview entity for {}: {}", type, t.getMessage());
        }
        // A failed or non-living creation is cached as empty too. Later renders then go straight
        // to the item fallback without retrying the construction.
        ENTITY_CACHE.put(type, Optional.ofNullable(created));
        return created;
    }

    public static ItemStack itemFor(EntityType<?> type) {
        ItemStack cached = ITEM_FALLBACK_CACHE.get(type);
        if (cached != null) return cached;
        // The empty result is cached too, so a type without an icon is resolved only once.
        ItemStack result = ItemStack.EMPTY;
        Optional<Holder<Item>> egg = SpawnEggItem.byId(type);
        if (egg.isPresent()) {
            result = new ItemStack(egg.get().value());
        } else {
            // Without a spawn egg, an item registered under the same id as the entity type is
            // used.
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (id != null) {
                Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
                if (item != null) result = new ItemStack(item);
            }
        }
        ITEM_FALLBACK_CACHE.put(type, result);
        return result;
    }

    /**
     * Determine the wool color of a synthetic sheep preview id
     * ({@code collect_everything:[baby_]sheep_<color>}).
     *
     * @return the {@link DyeColor} for sheep previews, {@code null} otherwise
     */
    public static DyeColor sheepColorFor(Identifier id) {
        // This mirrors the sheep parsing in createSyntheticPreview, and an unknown colour likewise
        // yields null.
        if (!"collect_everything".equals(id.getNamespace())) return null;
        String p = id.getPath();
        if (p.startsWith("baby_")) p = p.substring("baby_".length());
        if (!p.startsWith("sheep_")) return null;
        return parseDyeColor(p.substring("sheep_".length()));
    }
}
