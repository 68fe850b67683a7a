/*
 * Listens for the server's collection packets and keeps the client-side collection caches in sync
 * with them. Full-state, advancement-display and together-sync payloads replace the cached state.
 * Single collect events add one id, record who collected it, and may raise a toast and an
 * activity-log entry. Disconnecting wipes all three caches.
 */
package com.pelneto.collecteverything.client.network;

import com.pelneto.collecteverything.client.ActivityLog;
import com.pelneto.collecteverything.client.ClientAdvancementDisplay;
import com.pelneto.collecteverything.client.ClientCollectionState;
import com.pelneto.collecteverything.client.gui.NotificationOverlay;
import com.pelneto.collecteverything.network.AdvancementDisplayPayload;
import com.pelneto.collecteverything.network.CollectPayload;
import com.pelneto.collecteverything.network.ProtocolMarkerPayload;
import com.pelneto.collecteverything.network.SyncStatePayload;
import com.pelneto.collecteverything.network.TogetherSyncPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Wires clientbound payload receivers that update the client cache.
 */
public final class ClientCollectionNetworking {
    private ClientCollectionNetworking() {}

    /**
     * Call once while the client starts up. Each receiver is global, so it stays active for every
     * server the client joins.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(ProtocolMarkerPayload.TYPE, (payload, ctx) -> {
            // Nothing to do on the client.
        });

        ClientPlayNetworking.registerGlobalReceiver(SyncStatePayload.TYPE, (payload, ctx) -> {
            // Runs the update through the client executor, so the cached state is changed there
            // rather than inside the receiver callback.
            ctx.client().execute(() -> ClientCollectionState.apply(payload));
        });

        ClientPlayNetworking.registerGlobalReceiver(AdvancementDisplayPayload.TYPE, (payload, ctx) -> {
            ctx.client().execute(() -> ClientAdvancementDisplay.apply(payload));
        });

        ClientPlayNetworking.registerGlobalReceiver(TogetherSyncPayload.TYPE, (payload, ctx) -> {
            ctx.client().execute(() -> ClientCollectionState.apply(payload));
        });

        // This is the only receiver that touches more than one cache. Order matters: the set is
        // updated first, and its return value decides whether the overlay and the log are told.
        ClientPlayNetworking.registerGlobalReceiver(CollectPayload.TYPE, (payload, ctx) -> {
            ctx.client().execute(() -> {
                // Always add to collected set, but only notify & log when this
                // is a genuinely new collection.
                boolean wasNew = ClientCollectionState.markCollected(payload.category(), payload.id());
                ClientCollectionState.recordCollector(payload.category(), payload.id(),
                        payload.collectorUuid(), payload.collectorName());
                // Both checks must pass. A collect that is resent for an id already cached, or one
                // the server flags as not new, still records the collector but shows no toast and
                // adds no log line.
                if (wasNew && payload.newlyCollected()) {
                    NotificationOverlay.enqueue(payload.category(), payload.id(), payload.collectorName());
                    ActivityLog.recordCollected(payload.category(), payload.id(), payload.collectorName());
                }
            });
        });

        // Clears every cache on disconnect, so joining another server starts from empty state
        // instead of showing the previous world's collection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> {
            ClientAdvancementDisplay.clear();
            ClientCollectionState.resetForDisconnect();
            ActivityLog.clear();
        });
    }
}
