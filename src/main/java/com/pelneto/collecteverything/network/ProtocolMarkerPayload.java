package com.pelneto.collecteverything.network;

import com.pelneto.collecteverything.CollectEverything;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Protocol marker. The server checks whether a client can receive this type and, in
 * {@link CollectionNetworking}, sends advancement payloads only to clients that can.
 *
 * <p>Empty payload (0 bytes).</p>
 */
public record ProtocolMarkerPayload() implements CustomPacketPayload {

    /**
     * Clients are detected by this id. Renaming it makes canSend fail for clients that register
     * the old id, which cuts them off from advancement payloads.
     */
    public static final Type<ProtocolMarkerPayload> TYPE =
            new Type<>(CollectEverything.id("protocol_v2"));

    /**
     * The unit codec writes no bytes and decodes to this same instance.
     */
    public static final StreamCodec<ByteBuf, ProtocolMarkerPayload> CODEC =
            StreamCodec.unit(new ProtocolMarkerPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
