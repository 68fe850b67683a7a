// Stand-in for Minecraft's Registry: ids <-> entries, with keys, holders and tags; not the game.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusive = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key, id), value);
    }

    /** The holder an entry (Item, Block, EntityType ...) keeps for itself; bound to its key when registered. */
    public Holder.Reference<T> createIntrusiveHolder(T value) {
        return intrusive.computeIfAbsent(value, v -> new Holder.Reference<>(null, v));
    }

    public Holder.Reference<T> add(ResourceKey<T> entryKey, T value) {
        // No frozen state is checked, so entries can be added at any time in this stub, whereas
        // the game's registries throw once frozen.
        if (byId.containsKey(entryKey.identifier())) throw new IllegalStateException("Duplicate " + entryKey);
        Holder.Reference<T> own = intrusive.remove(value);
        Holder.Reference<T> ref = own != null ? own : new Holder.Reference<>(entryKey, value);
        ref.bind(entryKey, value);
        byId.put(entryKey.identifier(), ref);
        byValue.put(value, ref);
        return ref;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? Optional.empty() : Optional.of(ref.key());
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> ref = byId.get(id);
        // Unknown ids give null for every registry in this stub; the game's defaulted registries,
        // such as items and blocks, give their default entry (air) instead.
        return ref == null ? null : ref.value();
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return get(entryKey.identifier());
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        return get(entryKey).orElseThrow(() -> new IllegalStateException("Missing " + entryKey));
    }

    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        List<Holder<T>> contents = tags.get(tag);
        return contents == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(contents));
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Stream<Holder.Reference<T>> listElements() {
        return new ArrayList<>(byId.values()).stream();
    }

    public Stream<T> stream() {
        return listElements().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    /** Replaces every tag of this registry (tags are loaded from data packs). */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        for (Holder.Reference<T> ref : byId.values()) ref.tags.clear();
        tags.clear();
        tags.putAll(newTags);
        newTags.forEach((tag, holders) -> holders.forEach(h -> {
            if (h instanceof Holder.Reference<T> r) r.tags.add(tag);
        }));
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
