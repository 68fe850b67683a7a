// Stand-in for Fabric API's payload transport: encodes with the registered codec and hands the bytes to the player's client; not Fabric.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class PayloadBridge {
    /** A connected client: which payload ids it has receivers for, and where the bytes go. */
    public interface ClientSink {
        boolean accepts(Identifier id);

        void receive(Identifier id, RegistryFriendlyByteBuf buf);
    }

    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> S2C_CODECS = new HashMap<>();
    private static final Map<UUID, ClientSink> CLIENTS = new HashMap<>();

    public static void registerClientbound(Identifier id, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec) {
        S2C_CODECS.put(id, codec);
    }

    public static void connect(UUID player, ClientSink sink) {
        CLIENTS.put(player, sink);
    }

    public static void disconnect(UUID player) {
        CLIENTS.remove(player);
    }

    /** Client side: decodes bytes of a clientbound payload with the codec registered for {@code id}. */
    public static CustomPacketPayload decode(Identifier id, RegistryFriendlyByteBuf buf) {
        return (CustomPacketPayload) S2C_CODECS.get(id).decode(buf);
    }

    public static boolean canSend(ServerPlayer player, Identifier id) {
        ClientSink sink = CLIENTS.get(player.getUUID());
        return sink != null && sink.accepts(id) && S2C_CODECS.containsKey(id);
    }

    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) S2C_CODECS.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload type not registered for clientbound play: " + id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        ClientSink sink = CLIENTS.get(player.getUUID());
        if (sink != null && sink.accepts(id)) sink.receive(id, buf);
        else System.out.println("[payload " + player.getName().getString() + "] " + id + " " + codec.decode(buf));
    }
}
