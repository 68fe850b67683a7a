// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what Collect Everything calls; not the game.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: packets sent to it print what the player would be shown. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void send(Packet<?> packet) {
        String name = player.getName().getString();
        // Only title, subtitle and entity-data packets are printed, and all others are dropped;
        // Minecraft sends every packet to the client.
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            System.out.println("[title " + name + "] " + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            System.out.println("[subtitle " + name + "] " + subtitle.text().getString());
        } else if (packet instanceof ClientboundSetEntityDataPacket data) {
            for (SynchedEntityData.DataValue<?> value : data.packedItems()) {
                System.out.println("[entity-data " + name + "] entity " + data.id() + " slot " + value.id() + " = " + value.value());
            }
        }
    }
}
