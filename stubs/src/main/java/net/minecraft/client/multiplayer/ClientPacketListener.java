// Stand-in for Minecraft's ClientPacketListener: the client's end of the connection to the integrated server
// (commands go to the server, payloads come through Fabric's bridge); not the game.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import org.jetbrains.annotations.Nullable;

public class ClientPacketListener implements PayloadBridge.ClientSink {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final FeatureFlagSet enabledFeatures = new FeatureFlagSet();
    private final ClientAdvancements advancements;

    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        this.advancements = new ClientAdvancements(server);
    }

    /** Runs the command on the server as this player (no leading slash). */
    public void sendCommand(String command) {
        // Runs at once on the server, unlike the game, which sends a packet and returns.
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID id) {
        return server.getPlayerList().getPlayer(id) == null ? null : new PlayerInfo(id);
    }

    public FeatureFlagSet enabledFeatures() {
        return enabledFeatures;
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public boolean accepts(Identifier id) {
        return ClientPlayNetworking.hasReceiver(id);
    }

    @Override
    public void receive(Identifier id, RegistryFriendlyByteBuf buf) {
        ClientPlayNetworking.receive(PayloadBridge.decode(id, buf));
    }
}
