package com.pelneto.collecteverything.network;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.data.CollectionCategory;
import com.pelneto.collecteverything.data.CollectionMode;
import com.pelneto.collecteverything.data.CollectionRegistry;
import com.pelneto.collecteverything.data.CollectionState;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.item.ItemStack;

/**
 * Registration + send helpers for server → client packets.
 */
public final class CollectionNetworking {

    private CollectionNetworking() {}

    /**
     * Each clientbound type is registered here with its codec, and a type must be registered
     * before send can encode it.
     */
    public static void registerCommon() {
        PayloadTypeRegistry.clientboundPlay().register(SyncStatePayload.TYPE,   SyncStatePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CollectPayload.TYPE,     CollectPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TogetherSyncPayload.TYPE, TogetherSyncPayload.CODEC);
        // Protocol marker: a client able to receive it supports advancement payloads.
        PayloadTypeRegistry.clientboundPlay().register(ProtocolMarkerPayload.TYPE, ProtocolMarkerPayload.CODEC);
        // Advancement icon + title metadata, sourced from the server.
        PayloadTypeRegistry.clientboundPlay().register(AdvancementDisplayPayload.TYPE, AdvancementDisplayPayload.CODEC);
    }

    // ---- Send helpers (server-side) ----

    /**
     * Sends the full state: {@link SyncStatePayload} for the local collected set,
     * {@link TogetherSyncPayload} for the "collected by" overlay, and
     * {@link AdvancementDisplayPayload} for icon+title metadata when the client can receive it.
     */
    public static void sendFullSync(ServerPlayer player) {
        // Skip clients that can't receive the sync payload.
        if (!ServerPlayNetworking.canSend(player, SyncStatePayload.TYPE)) return;
        // These are EnumMaps, so categories are written in enum declaration order.
        Map<CollectionCategory, List<Identifier>> registered = new EnumMap<>(CollectionCategory.class);
        Map<CollectionCategory, List<Identifier>> collected  = new EnumMap<>(CollectionCategory.class);
        CollectionState state = CollectionState.get(player);
        for (CollectionCategory c : CollectionCategory.values()) {
            // Advancements are sent in tree order; every other category keeps the order
            // of CollectionRegistry.entries.
            List<Identifier> registeredList = new ArrayList<>(CollectionRegistry.entries(c));
            if (c == CollectionCategory.ADVANCEMENTS) {
                registeredList = CollectionRegistry.sortAdvancementsByTree(
                        player.level().getServer(), registeredList);
            }
            registered.put(c, registeredList);
            Set<Identifier> playerSet = state.getOrEmpty(player.getUUID(), c);
            // Only send collected IDs that are currently registered.
            Set<Identifier> regForCollected = new HashSet<>(registeredList);
            // The collected list follows the iteration order of the player's stored set, not
            // registry order.
            List<Identifier> collectedList = new ArrayList<>();
            for (Identifier id : playerSet) {
                if (regForCollected.contains(id)) collectedList.add(id);
            }
            collected.put(c, collectedList);
        }
        // Rough wire-size check so payload bloat shows up in the log; the payload is not chunked.
        int totalIds = registered.values().stream().mapToInt(List::size).sum()
                     + collected.values().stream().mapToInt(List::size).sum();
        // This counts ids, not bytes. For example, 15,000 registered plus 6,000 collected gives
        // 21,000 and logs a warning. The send still goes ahead.
        if (totalIds > 20_000) {
            CollectEverything.LOGGER.warn("[Collect Everything] Full-sync payload for {} carries {} ids — approaching the custom-payload size limit. Consider a lower tropical-fish tracking tier.",
                    player.getName().getString(), totalIds);
        }
        // Tag the payload with whether this recipient has gamemaster permission.
        boolean isOperator = player.createCommandSourceStack()
                .permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
        // The payload carries this player's collected lists and operator flag, so it is built
        // separately for every recipient.
        ServerPlayNetworking.send(player, new SyncStatePayload(registered, collected,
                state.mode().getSerializedName(),
                state.leaderboardEnabled(),
                isOperator,
                state.tropicalFishLevel().getSerializedName(),
                state.horseLevel().getSerializedName(),
                state.sulfurCubeLevel().getSerializedName()));
        // This is sent after SyncStatePayload, even outside TOGETHER mode, where every category is
        // empty.
        ServerPlayNetworking.send(player, buildTogetherSync(state));
        // Ship advancement metadata so the client can render icons + titles per entry.
        if (ServerPlayNetworking.canSend(player, AdvancementDisplayPayload.TYPE)) {
            AdvancementDisplayPayload display = buildAdvancementDisplay(player);
            // Null means the player had no server, and then no display payload goes out. An empty
            // map is still sent.
            if (display != null) {
                int count = display.entries().size();
                // The 1000-entry threshold only logs, and the payload is sent regardless.
                if (count > 1000) {
                    CollectEverything.LOGGER.warn("[Collect Everything] AdvancementDisplayPayload carries {} entries — large advancement counts can produce 100+ KB join packets",
                            count);
                }
                ServerPlayNetworking.send(player, display);
            }
        }
    }

    /**
     * Builds the per-advancement display payload by walking the server's loaded advancement
     * set and turning each entry's {@link DisplayInfo#getIcon()} into a concrete
     * {@link ItemStack}, paired with {@link DisplayInfo#getTitle()}.
     *
     * <p>Only advancements present in {@link CollectionRegistry#entries} are emitted.
     * Advancements without display info or with an empty icon are skipped.</p>
     */
    private static AdvancementDisplayPayload buildAdvancementDisplay(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        // Returning null here makes sendFullSync skip the display payload.
        if (server == null) return null;
        Set<Identifier> wanted = CollectionRegistry.entries(CollectionCategory.ADVANCEMENTS);
        // With no registered advancements, an empty payload is returned rather than null, so the
        // client still receives one.
        if (wanted.isEmpty()) return new AdvancementDisplayPayload(new HashMap<>());
        Map<Identifier, AdvancementDisplayPayload.Entry> entries = new HashMap<>(wanted.size() + 4);
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            Identifier id = holder.id();
            if (id == null || !wanted.contains(id)) continue;
            Optional<DisplayInfo> displayOpt = holder.value().display();
            if (displayOpt.isEmpty()) continue;
            DisplayInfo info = displayOpt.get();
            ItemStack iconStack;
            try {
                // Throwable is caught so an icon that fails to build drops only that advancement,
                // not the whole sync.
                iconStack = info.getIcon().create();
            } catch (Throwable t) {
                // Skip advancements whose icon cannot be created.
                continue;
            }
            // Empty icons are left out entirely, so the client gets no entry at all for those ids.
            if (iconStack == null || iconStack.isEmpty()) continue;
            entries.put(id, new AdvancementDisplayPayload.Entry(iconStack, info.getTitle()));
        }
        return new AdvancementDisplayPayload(entries);
    }

    /** Push the current state to every online player. */
    public static void broadcastFullSync(MinecraftServer server) {
        // Each player gets a separately built sync, because collected lists and the operator flag
        // are per player.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendFullSync(player);
        }
    }

    private static TogetherSyncPayload buildTogetherSync(CollectionState state) {
        // Both branches put a key for every category, so the client always receives all
        // categories.
        Map<CollectionCategory, List<TogetherSyncPayload.Entry>> entries =
                new EnumMap<>(CollectionCategory.class);
        // Outside TOGETHER mode every category is sent empty.
        if (state.mode() == CollectionMode.TOGETHER) {
            // One entry per (id, collector) pair from the shared-collectors snapshot.
            Map<CollectionCategory, Map<Identifier, LinkedHashSet<UUID>>> snapshot = state.sharedCollectorsSnapshot();
            MinecraftServer server = state.server();
            for (CollectionCategory c : CollectionCategory.values()) {
                List<TogetherSyncPayload.Entry> list = new ArrayList<>();
                Map<Identifier, LinkedHashSet<UUID>> catMap = snapshot.get(c);
                if (catMap != null) {
                    for (var e : catMap.entrySet()) {
                        // There is one entry per collector. An id collected by three players
                        // yields three entries, in the set's insertion order.
                        for (UUID uuid : e.getValue()) {
                            list.add(new TogetherSyncPayload.Entry(e.getKey(), uuid, resolveName(server, uuid)));
                        }
                    }
                }
                entries.put(c, list);
            }
        } else {
            for (CollectionCategory c : CollectionCategory.values()) {
                entries.put(c, List.of());
            }
        }
        return new TogetherSyncPayload(entries);
    }

    /** Resolve a collector UUID to a cached display name via CollectionState's cache. */
    private static String resolveName(MinecraftServer server, UUID uuid) {
        return CollectionState.get(server).nameFor(uuid);
    }

    /**
     * Sends a {@link CollectPayload} for a collect event: to every player (stamped with the
     * collector's identity) in together mode, otherwise only to the collector.
     */
    public static void announceCollect(ServerPlayer collector, CollectionCategory category, Identifier id, boolean fresh) {
        CollectionState state = CollectionState.get(collector);
        // The name is recorded before anything is sent, so later together syncs can resolve this
        // collector's UUID to a name.
        state.recordPlayerName(collector.getUUID(), collector.getName().getString());
        if (state.mode() == CollectionMode.TOGETHER) {
            // Each recipient is gated on its own protocol support for this category.
            String name = collector.getName().getString();
            UUID uuid = collector.getUUID();
            MinecraftServer server = collector.level().getServer();
            // Without a server nothing is sent, though the name has already been recorded.
            if (server == null) return;
            // The collector is in this list too, so it also receives the stamped payload.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (!canReceive(p, category)) continue;
                ServerPlayNetworking.send(p, new CollectPayload(category, id, fresh, name, uuid));
            }
        } else {
            // SOLO mode sends only to the collector, so gate on the collector's protocol.
            if (!canReceive(collector, category)) return;
            ServerPlayNetworking.send(collector, new CollectPayload(category, id, fresh, "", new UUID(0L, 0L)));
        }
    }

    /**
     * Returns true if {@code player}'s client can receive a payload for {@code category}.
     * Non-advancement categories always go through; advancement payloads only go to clients
     * that can receive the {@link ProtocolMarkerPayload}.
     */
    private static boolean canReceive(ServerPlayer player, CollectionCategory category) {
        // Only advancement payloads are gated. Every other category is sent without checking for
        // the marker.
        if (category != CollectionCategory.ADVANCEMENTS) return true;
        return ServerPlayNetworking.canSend(player, ProtocolMarkerPayload.TYPE);
    }
}
