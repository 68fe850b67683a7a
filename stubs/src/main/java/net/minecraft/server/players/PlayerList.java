// Stand-in for Minecraft's PlayerList: only what Collect Everything calls; not the game.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/** The players online, the operators, and each player's advancement progress (kept while the server runs). */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Operators are kept only in memory here; Minecraft saves them to ops.json.
     */
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(id)) return p;
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getName().getString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** The player logs in: the data pack contents are synced, then the play connection is ready. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        broadcast(player.getName().getString() + " joined the game");
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.invoker().onSyncDataPackContents(player, true);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() { }, server);
    }

    public void remove(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        players.remove(player);
        broadcast(player.getName().getString() + " left the game");
    }

    private void broadcast(String text) {
        for (ServerPlayer p : players) {
            p.sendSystemMessage(Component.literal(text));
        }
    }

    /** After a data pack reload every online player gets the new contents. */
    public void reloadResources() {
        for (ServerPlayer p : List.copyOf(players)) {
            ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.invoker().onSyncDataPackContents(p, false);
        }
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        // Progress starts empty and is never loaded or saved in this stub; Minecraft reads and
        // writes each player's advancement file.
        return advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements());
    }

    public boolean isOp(NameAndId player) {
        return ops.contains(player.id());
    }

    public void op(NameAndId player) {
        ops.add(player.id());
    }

    public void deop(NameAndId player) {
        ops.remove(player.id());
    }
}
