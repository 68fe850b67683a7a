// Stand-in for Minecraft's RegistryAccess: the built-in registries plus the data-driven ones of a world; not the game.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.chicken.ChickenVariant;
import net.minecraft.world.entity.animal.cow.CowVariant;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.entity.animal.frog.FrogVariant;
import net.minecraft.world.entity.animal.nautilus.ZombieNautilusVariant;
import net.minecraft.world.entity.animal.pig.PigVariant;
import net.minecraft.world.entity.animal.wolf.WolfVariant;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public class RegistryAccess {
    private final Map<Identifier, Registry<?>> registries = new LinkedHashMap<>();
    private final Map<Registry<?>, Supplier<?>> factories = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.ofNullable((Registry<E>) registries.get(key.identifier()));
    }

    public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key.identifier()));
    }

    /**
     * A world's registries: every built-in one, plus the data-driven ones (biomes, structures, enchantments,
     * mob variants) holding the stand-in's vanilla entries; then {@link #reload} with the class path's data
     * (vanilla and mod tags).
     */
    public static RegistryAccess fromBuiltIn() {
        net.minecraft.server.Bootstrap.bootStrap();
        RegistryAccess access = new RegistryAccess();
        for (Registry<?> r : BuiltInRegistries.ALL) access.registries.put(r.key().identifier(), r);
        access.dynamic(Registries.BIOME, Biome::new, "plains", "sunflower_plains", "desert", "forest",
                "birch_forest", "dark_forest", "taiga", "snowy_plains", "snowy_taiga", "savanna", "jungle", "swamp",
                "badlands", "mushroom_fields", "river", "ocean", "beach", "nether_wastes", "the_end", "the_void");
        access.dynamic(Registries.STRUCTURE, Structure::new, "igloo", "village_plains", "village_desert",
                "village_taiga", "desert_pyramid", "jungle_pyramid", "swamp_hut", "pillager_outpost", "shipwreck",
                "mineshaft", "stronghold", "monument", "mansion", "fortress", "end_city", "ancient_city", "trial_chambers");
        access.dynamic(Registries.ENCHANTMENT, Enchantment::new, "protection", "fire_protection",
                "feather_falling", "respiration", "thorns", "sharpness", "smite", "knockback", "fire_aspect", "looting",
                "efficiency", "silk_touch", "unbreaking", "fortune", "power", "infinity", "mending");
        access.dynamic(Registries.CAT_VARIANT, CatVariant::new, "tabby", "black", "red", "siamese",
                "british_shorthair", "calico", "persian", "ragdoll", "white", "jellie", "all_black");
        access.dynamic(Registries.WOLF_VARIANT, WolfVariant::new, "pale", "spotted", "snowy", "black", "ashen",
                "rusty", "woods", "chestnut", "striped");
        access.dynamic(Registries.FROG_VARIANT, FrogVariant::new, "temperate", "warm", "cold");
        access.dynamic(Registries.COW_VARIANT, CowVariant::new, "temperate", "warm", "cold");
        access.dynamic(Registries.PIG_VARIANT, PigVariant::new, "temperate", "warm", "cold");
        access.dynamic(Registries.CHICKEN_VARIANT, ChickenVariant::new, "temperate", "warm", "cold");
        access.dynamic(Registries.ZOMBIE_NAUTILUS_VARIANT, ZombieNautilusVariant::new, "temperate", "warm", "cold");
        access.reload(new MultiPackResourceManager(PackType.SERVER_DATA, List.of()));
        return access;
    }

    /**
     * Reads data packs: an entry a pack adds as {@code data/<ns>/<registry path>/<name>.json} joins its data-driven
     * registry, and the tags of every registry are rebound from {@code data/<ns>/tags/<registry path>/<name>.json}.
     */
    public void reload(ResourceManager data) {
        factories.forEach((registry, factory) -> addFromData(registry, factory, data));
        for (Registry<?> r : registries.values()) bindTags(r, data);
    }

    @SuppressWarnings("unchecked")
    private static <T> void addFromData(Registry<?> raw, Supplier<?> factory, ResourceManager data) {
        Registry<T> registry = (Registry<T>) raw;
        String dir = registry.key().identifier().getPath();
        data.listResources(dir, id -> id.getPath().endsWith(".json")).keySet().forEach(file -> {
            String path = file.getPath().substring(dir.length() + 1, file.getPath().length() - ".json".length());
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(), path);
            // Each pack file only adds a fresh factory-made entry under its id, and the file's
            // JSON is never read; an id already present keeps its entry, whereas the game decodes
            // every file and lets a pack replace a vanilla entry.
            if (!registry.containsKey(id)) Registry.register(registry, id, (T) factory.get());
        });
    }

    private <T> void dynamic(ResourceKey<Registry<T>> key, Supplier<T> factory, String... vanilla) {
        Registry<T> registry = new Registry<>(key);
        for (String name : vanilla) Registry.register(registry, Identifier.withDefaultNamespace(name), factory.get());
        registries.put(key.identifier(), registry);
        factories.put(registry, factory);
    }

    private static <T> void bindTags(Registry<T> registry, ResourceManager data) {
        String dir = "tags/" + registry.key().identifier().getPath();
        Map<Identifier, List<String>> raw = new HashMap<>();
        for (Map.Entry<Identifier, Resource> e : data.listResources(dir, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            Identifier tagId = Identifier.fromNamespaceAndPath(e.getKey().getNamespace(),
                    path.substring(dir.length() + 1, path.length() - ".json".length()));
            List<String> values = new ArrayList<>();
            try (Reader reader = e.getValue().openAsReader()) {
                // Only plain string values are read: an object entry with id and required fields,
                // which the game accepts, makes this file be skipped whole, and the replace field
                // is ignored.
                for (JsonElement v : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                    values.add(v.getAsString());
                }
            } catch (IOException | RuntimeException ex) {
                System.out.println("[tags] skipping bad tag file " + e.getKey() + ": " + ex);
                continue;
            }
            raw.put(tagId, values);
        }
        Map<TagKey<T>, List<Holder<T>>> bound = new LinkedHashMap<>();
        for (Identifier tagId : raw.keySet()) {
            List<Holder<T>> holders = new ArrayList<>();
            collect(registry, raw, tagId, holders, new java.util.HashSet<>());
            bound.put(TagKey.create(registry.key(), tagId), holders);
        }
        registry.bindTags(bound);
    }

    private static <T> void collect(Registry<T> registry, Map<Identifier, List<String>> raw, Identifier tagId,
                                    List<Holder<T>> out, Set<Identifier> visiting) {
        if (!visiting.add(tagId)) return;
        for (String value : raw.getOrDefault(tagId, List.of())) {
            if (value.startsWith("#")) {
                Identifier nested = Identifier.tryParse(value.substring(1));
                if (nested != null) collect(registry, raw, nested, out, visiting);
            } else {
                Identifier id = Identifier.tryParse(value);
                // Unknown ids and unknown nested tags are dropped silently here; the game reports
                // a missing required reference and does not load that tag.
                if (id != null) registry.get(id).filter(h -> !out.contains(h)).ifPresent(out::add);
            }
        }
    }
}
