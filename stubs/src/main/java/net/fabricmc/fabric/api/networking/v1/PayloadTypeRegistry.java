// Stand-in for Fabric API's PayloadTypeRegistry: only what Collect Everything calls; not Fabric.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();

    private PayloadTypeRegistry() {
    }

    /**
     * Only the clientbound play registry exists in this stub, whereas Fabric API also offers
     * serverbound and configuration-phase registries.
     */
    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        PayloadBridge.registerClientbound(type.id(), codec);
    }
}
