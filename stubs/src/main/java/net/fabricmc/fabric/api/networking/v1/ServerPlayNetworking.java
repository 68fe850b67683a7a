// Stand-in for Fabric API's ServerPlayNetworking: only what Collect Everything calls; not Fabric.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return PayloadBridge.canSend(player, type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PayloadBridge.send(player, payload);
    }
}
