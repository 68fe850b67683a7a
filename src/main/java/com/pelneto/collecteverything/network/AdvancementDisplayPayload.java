/*
 * Carries display data for advancements from server to client as a map from advancement identifier
 * to an icon stack and a title component. The codec writes a varint entry count and then, for each
 * entry, the identifier as text, the icon and the title. Decoding reads the same fields in the
 * same order into a HashMap. Entries whose identifier fails to parse or whose title decodes as
 * null are dropped. The buffer is registry-aware because the item stack and component codecs need
 * it.
 */
package com.pelneto.collecteverything.network;

import com.pelneto.collecteverything.CollectEverything;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Server → client: display metadata (icon item + title Component) for every registered
 * advancement. Sent during the full sync, right after {@link SyncStatePayload}.
 *
 * <p>Ordering is <em>not</em> encoded here; the entries are a plain Map.</p>
 */
public record AdvancementDisplayPayload(Map<Identifier, Entry> entries)
        implements CustomPacketPayload {

    public static final Type<AdvancementDisplayPayload> TYPE =
            new Type<>(CollectEverything.id("advancement_display"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AdvancementDisplayPayload> CODEC =
            StreamCodec.of(
                    (RegistryFriendlyByteBuf buf, AdvancementDisplayPayload payload) -> {
                        // The count covers every map entry, so the decoder loops exactly this many
                        // times even when it later drops some entries.
                        ByteBufCodecs.VAR_INT.encode(buf, payload.entries.size());
                        for (var e : payload.entries.entrySet()) {
                            ByteBufCodecs.STRING_UTF8.encode(buf, e.getKey().toString());
                            // The optional item codec also accepts an empty stack, so an entry is
                            // never rejected for lacking an icon.
                            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, e.getValue().icon());
                            ComponentSerialization.STREAM_CODEC.encode(buf, e.getValue().title());
                        }
                    },
                    (RegistryFriendlyByteBuf buf) -> {
                        int n = ByteBufCodecs.VAR_INT.decode(buf);
                        // Capacity is at least 16 (for example n=3 gives 16 and n=500 gives 500),
                        // so a zero or tiny count still gets a normal map.
                        Map<Identifier, Entry> map = new HashMap<>(Math.max(16, n));
                        for (int i = 0; i < n; i++) {
                            // All three fields are read before the validity check, so a bad entry
                            // still uses up its bytes and the next entry starts at the right
                            // place.
                            Identifier id = Identifier.tryParse(ByteBufCodecs.STRING_UTF8.decode(buf));
                            ItemStack icon = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                            Component title = ComponentSerialization.STREAM_CODEC.decode(buf);
                            if (id == null || title == null) continue;
                            // Normalize a missing icon to ItemStack.EMPTY.
                            map.put(id, new Entry(icon == null ? ItemStack.EMPTY : icon, title));
                        }
                        // The decoded map may hold fewer than n entries when identifiers or titles
                        // were rejected.
                        return new AdvancementDisplayPayload(map);
                    });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Per-advancement display metadata: icon stack and title. */
    public record Entry(ItemStack icon, Component title) {}
}
