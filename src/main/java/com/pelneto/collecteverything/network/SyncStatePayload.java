/*
 * Carries a player's full collection state to the client. For each category it sends the
 * registered and the collected identifier lists, followed by the mode string, the leaderboard and
 * operator flags, and three tracking-level strings. Encoding writes the two maps through writeMap
 * and then the scalar fields, replacing null strings with defaults. Decoding reads the same order.
 * readMap returns a map with a key for every category, skips categories it does not recognise and
 * drops identifiers it cannot parse. The three level strings are read only while bytes remain.
 */
package com.pelneto.collecteverything.network;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.data.CollectionCategory;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client: the full per-player collection state.
 */
public record SyncStatePayload(
        Map<CollectionCategory, List<Identifier>> registered,
        Map<CollectionCategory, List<Identifier>> collected,
        String mode,
        boolean leaderboardEnabled,
        /** Whether the recipient has gamemaster command permission. */
        boolean isOperator,
        /** Active tropical-fish tracking level. */
        String tropicalFishLevel,
        /** Active horse tracking level. */
        String horseLevel,
        /** Active sulfur-cube tracking level. */
        String sulfurCubeLevel
) implements CustomPacketPayload {

    /**
     * Channel identifier under which this payload is registered for clientbound play.
     */
    public static final Type<SyncStatePayload> TYPE = new Type<>(CollectEverything.id("sync_state"));

    /**
     * The wire layout is the registered map, the collected map, mode, leaderboard flag, operator
     * flag, then the tropical-fish, horse and sulfur-cube levels.
     */
    public static final StreamCodec<ByteBuf, SyncStatePayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                writeMap(buf, payload.registered);
                writeMap(buf, payload.collected);
                // A null mode is written as collect_solo, and null levels as single, so the
                // decoder always finds a string in each slot.
                ByteBufCodecs.STRING_UTF8.encode(buf, payload.mode == null ? "collect_solo" : payload.mode);
                ByteBufCodecs.BOOL.encode(buf, payload.leaderboardEnabled);
                ByteBufCodecs.BOOL.encode(buf, payload.isOperator);
                ByteBufCodecs.STRING_UTF8.encode(buf, payload.tropicalFishLevel == null ? "single" : payload.tropicalFishLevel);
                ByteBufCodecs.STRING_UTF8.encode(buf, payload.horseLevel == null ? "single" : payload.horseLevel);
                ByteBufCodecs.STRING_UTF8.encode(buf, payload.sulfurCubeLevel == null ? "single" : payload.sulfurCubeLevel);
            },
            buf -> {
                Map<CollectionCategory, List<Identifier>> registered = readMap(buf);
                Map<CollectionCategory, List<Identifier>> collected  = readMap(buf);
                String mode = ByteBufCodecs.STRING_UTF8.decode(buf);
                boolean leaderboardEnabled = ByteBufCodecs.BOOL.decode(buf);
                boolean isOperator = ByteBufCodecs.BOOL.decode(buf);
                // Trailing tracking levels default to "single" when absent from the buffer.
                String tropicalFishLevel = buf.isReadable() ? ByteBufCodecs.STRING_UTF8.decode(buf) : "single";
                // isReadable checks for leftover bytes. A buffer that ends right after the
                // operator flag gives single for all three levels, and one that holds only the
                // tropical-fish level gives single for horse and sulfur cube.
                String horseLevel        = buf.isReadable() ? ByteBufCodecs.STRING_UTF8.decode(buf) : "single";
                String sulfurCubeLevel   = buf.isReadable() ? ByteBufCodecs.STRING_UTF8.decode(buf) : "single";
                return new SyncStatePayload(registered, collected, mode, leaderboardEnabled,
                        isOperator, tropicalFishLevel, horseLevel, sulfurCubeLevel);
            });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Writes a varint count of categories, then for each category its serialized name, a varint
     * count of its identifiers and each identifier as text, keeping the list order.
     */
    private static void writeMap(ByteBuf buf, Map<CollectionCategory, List<Identifier>> map) {
        ByteBufCodecs.VAR_INT.encode(buf, map.size());
        for (var entry : map.entrySet()) {
            ByteBufCodecs.STRING_UTF8.encode(buf, entry.getKey().getSerializedName());
            List<Identifier> ids = entry.getValue();
            ByteBufCodecs.VAR_INT.encode(buf, ids.size());
            for (Identifier id : ids) {
                ByteBufCodecs.STRING_UTF8.encode(buf, id.toString());
            }
        }
    }

    /**
     * Reverses writeMap. Categories it does not recognise are read and discarded, and identifiers
     * that fail to parse are left out.
     */
    private static Map<CollectionCategory, List<Identifier>> readMap(ByteBuf buf) {
        int n = ByteBufCodecs.VAR_INT.decode(buf);
        Map<CollectionCategory, List<Identifier>> map = new EnumMap<>(CollectionCategory.class);
        for (int i = 0; i < n; i++) {
            String name = ByteBufCodecs.STRING_UTF8.decode(buf);
            CollectionCategory cat;
            try { cat = CollectionCategory.byName(name); }
            catch (IllegalArgumentException ex) {
                // Unknown category. Skip its ids quietly — we can't store them.
                int skip = ByteBufCodecs.VAR_INT.decode(buf);
                // The skipped identifiers must still be consumed. For example, an unknown category
                // with 2 ids reads the count 2 and discards two strings, so the next category name
                // is read from the right position.
                for (int j = 0; j < skip; j++) ByteBufCodecs.STRING_UTF8.decode(buf);
                continue;
            }
            int count = ByteBufCodecs.VAR_INT.decode(buf);
            // The list is sized to the sent count but can end up shorter when some identifiers
            // fail to parse.
            List<Identifier> list = new ArrayList<>(count);
            for (int j = 0; j < count; j++) {
                Identifier id = Identifier.tryParse(ByteBufCodecs.STRING_UTF8.decode(buf));
                if (id != null) list.add(id);
            }
            // If a category name appears twice in the stream, the later list replaces the earlier
            // one.
            map.put(cat, list);
        }
        // Ensure every category key exists.
        for (CollectionCategory c : CollectionCategory.values()) {
            // Categories missing from the stream get an immutable empty list, so a lookup never
            // returns null, but those lists cannot be modified.
            map.computeIfAbsent(c, k -> List.of());
        }
        return map;
    }

    /** Convenience: registered list as a LinkedHashSet preserving server order. */
    public Set<Identifier> registeredAsSet(CollectionCategory category) {
        // The LinkedHashSet keeps the server's list order and drops repeated identifiers, keeping
        // the first occurrence. A missing key gives an empty set.
        return new LinkedHashSet<>(registered.getOrDefault(category, List.of()));
    }

    public Set<Identifier> collectedAsSet(CollectionCategory category) {
        // The HashSet is for fast membership checks and does not keep the list order. getOrDefault
        // covers a map built without this category.
        return new HashSet<>(collected.getOrDefault(category, List.of()));
    }
}
