/*
 * Reports one collect event to the client: the category, the entry identifier, whether it was
 * newly collected, and the collector's name and UUID. Encoding writes five fields in a fixed
 * order, all as UTF-8 strings except the boolean flag. The decoder reads them back in that order.
 * Decoding never throws on bad values: a malformed UUID, an unknown category or an unparsable
 * identifier each fall back to a fixed default.
 */
package com.pelneto.collecteverything.network;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.data.CollectionCategory;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client: someone collected an entry. In solo mode the server sends this only to
 * the collecting player. In together mode it is sent to every player, stamped with the
 * collector's name and UUID.
 *
 * <p>{@code collectorName} / {@code collectorUuid} are empty-string / zero-UUID in solo
 * mode.</p>
 */
public record CollectPayload(
        CollectionCategory category,
        Identifier id,
        boolean newlyCollected,
        String collectorName,
        UUID collectorUuid
) implements CustomPacketPayload {

    public static final Type<CollectPayload> TYPE = new Type<>(CollectEverything.id("collect"));

    /**
     * Shared fallback UUID, used both for a null UUID when encoding and for unparsable text when
     * decoding.
     */
    private static final UUID ZERO = new UUID(0L, 0L);

    public static final StreamCodec<ByteBuf, CollectPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                ByteBufCodecs.STRING_UTF8.encode(buf, payload.category.getSerializedName());
                ByteBufCodecs.STRING_UTF8.encode(buf, payload.id.toString());
                ByteBufCodecs.BOOL.encode(buf, payload.newlyCollected);
                // A null name is written as an empty string, so the decoder always finds a string
                // at this position.
                ByteBufCodecs.STRING_UTF8.encode(buf, payload.collectorName == null ? "" : payload.collectorName);
                UUID u = payload.collectorUuid == null ? ZERO : payload.collectorUuid;
                // The UUID is sent in its text form rather than as two longs, and it is read back
                // with UUID.fromString.
                ByteBufCodecs.STRING_UTF8.encode(buf, u.toString());
            },
            buf -> {
                // Reads must follow the write order exactly: category, identifier, flag, name,
                // UUID.
                String categoryName = ByteBufCodecs.STRING_UTF8.decode(buf);
                Identifier id = Identifier.tryParse(ByteBufCodecs.STRING_UTF8.decode(buf));
                boolean fresh = ByteBufCodecs.BOOL.decode(buf);
                String collectorName = ByteBufCodecs.STRING_UTF8.decode(buf);
                UUID collectorUuid;
                try {
                    // UUID.fromString throws IllegalArgumentException on malformed text, and that
                    // exception is caught below.
                    collectorUuid = UUID.fromString(ByteBufCodecs.STRING_UTF8.decode(buf));
                } catch (IllegalArgumentException ex) {
                    collectorUuid = ZERO;
                }
                CollectionCategory cat;
                try {
                    // If byName throws IllegalArgumentException for an unknown name, the category
                    // falls back to ITEMS rather than failing the packet.
                    cat = CollectionCategory.byName(categoryName);
                } catch (IllegalArgumentException ex) {
                    cat = CollectionCategory.ITEMS;
                }
                // An identifier that cannot be parsed becomes minecraft:air, so the record never
                // holds a null id.
                return new CollectPayload(cat,
                        id == null ? Identifier.parse("minecraft:air") : id,
                        fresh, collectorName, collectorUuid);
            });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
