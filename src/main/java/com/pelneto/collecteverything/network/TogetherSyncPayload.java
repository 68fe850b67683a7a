/*
 * Sends collection entries, grouped by category, as a custom network payload and defines its wire
 * format. The encoder writes the category count, then for each category its serialized name, its
 * entry count and three strings per entry: id, uuid and name. The decoder reads the same sequence
 * back into an EnumMap, so the two lambdas must change together. Decoding tolerates bad data: it
 * skips unknown categories and unparsable ids but still consumes their bytes, and it ends by
 * giving every category a list.
 */
package com.pelneto.collecteverything.network;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.data.CollectionCategory;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Collection entries grouped by category.
 *
 * <p>The category map is encoded with plain UTF-8 and var-int primitives.
 */
public record TogetherSyncPayload(Map<CollectionCategory, List<Entry>> entries)
        implements CustomPacketPayload {

    /**
     * One item in the collection.
     *
     * @param id   item registry id
     * @param uuid player id stored with the entry
     * @param name player name stored with the entry
     */
    public record Entry(Identifier id, UUID uuid, String name) {
    }

    public static final CustomPacketPayload.Type<TogetherSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(CollectEverything.id("together_sync"));

    public static final StreamCodec<ByteBuf, TogetherSyncPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                ByteBufCodecs.VAR_INT.encode(buf, payload.entries.size());
                for (Map.Entry<CollectionCategory, List<Entry>> e : payload.entries.entrySet()) {
                    // Categories travel by serialized name, which byName must resolve on the
                    // receiving side. A name it cannot match makes the decoder skip that whole
                    // group.
                    ByteBufCodecs.STRING_UTF8.encode(buf, e.getKey().getSerializedName());
                    List<Entry> list = e.getValue();
                    ByteBufCodecs.VAR_INT.encode(buf, list.size());
                    for (Entry entry : list) {
                        ByteBufCodecs.STRING_UTF8.encode(buf, entry.id().toString());
                        ByteBufCodecs.STRING_UTF8.encode(buf, entry.uuid().toString());
                        ByteBufCodecs.STRING_UTF8.encode(buf, entry.name());
                    }
                }
            },
            buf -> {
                int n = ByteBufCodecs.VAR_INT.decode(buf);
                Map<CollectionCategory, List<Entry>> map = new EnumMap<>(CollectionCategory.class);
                for (int i = 0; i < n; i++) {
                    String catName = ByteBufCodecs.STRING_UTF8.decode(buf);
                    int count = ByteBufCodecs.VAR_INT.decode(buf);
                    CollectionCategory category;
                    try {
                        category = CollectionCategory.byName(catName);
                    } catch (IllegalArgumentException ex) {
                        // Unknown category: consume its entries so the stream stays aligned.
                        for (int j = 0; j < count; j++) {
                            ByteBufCodecs.STRING_UTF8.decode(buf);
                            ByteBufCodecs.STRING_UTF8.decode(buf);
                            ByteBufCodecs.STRING_UTF8.decode(buf);
                        }
                        continue;
                    }
                    // Capacity is capped by the remaining readable bytes so that a large count
                    // from the stream cannot preallocate a huge list. A count of 1,000,000 with 40
                    // bytes left gives a capacity of 40. A negative count gives a capacity of 0,
                    // and the loop below does not run.
                    List<Entry> list = new ArrayList<>(Math.max(0, Math.min(count, buf.readableBytes())));
                    for (int j = 0; j < count; j++) {
                        Identifier id = Identifier.tryParse(ByteBufCodecs.STRING_UTF8.decode(buf));
                        UUID uuid;
                        try {
                            uuid = UUID.fromString(ByteBufCodecs.STRING_UTF8.decode(buf));
                        } catch (IllegalArgumentException ex) {
                            // A malformed uuid keeps the entry and uses a fallback UUID in its
                            // place.
                            uuid = new UUID(0L, 0L);
                        }
                        String name = ByteBufCodecs.STRING_UTF8.decode(buf);
                        // All three strings are already read, so dropping an entry with an
                        // unparsable id leaves the stream aligned.
                        if (id != null) {
                            list.add(new Entry(id, uuid, name));
                        }
                    }
                    // If a category is sent twice, only its last list is kept.
                    map.put(category, list);
                }
                // Categories that were absent or skipped get an empty immutable list, so lookups
                // on a decoded payload never return null.
                for (CollectionCategory c : CollectionCategory.values()) {
                    map.computeIfAbsent(c, k -> List.of());
                }
                return new TogetherSyncPayload(map);
            });

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        // Returns the shared TYPE built from the together_sync id.
        return TYPE;
    }
}
