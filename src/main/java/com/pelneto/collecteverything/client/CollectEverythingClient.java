package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.client.gui.ClosingOverlay;
import com.pelneto.collecteverything.client.gui.CollectionScreen;
import com.pelneto.collecteverything.client.gui.NotificationOverlay;
import com.pelneto.collecteverything.client.network.ClientCollectionNetworking;
import com.pelneto.collecteverything.client.offline.WarmupTempWorld;
import com.pelneto.collecteverything.client.render.DimEntityRenderState;
import com.pelneto.collecteverything.client.render.DimItemRenderState;
import com.pelneto.collecteverything.client.render.EntityPreviewRenderer;
import com.pelneto.collecteverything.client.render.EntityTuningReloadListener;
import com.pelneto.collecteverything.data.CollectionCategory;
import com.pelneto.collecteverything.data.CollectionRegistry;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

public class CollectEverythingClient implements ClientModInitializer {
    /** Entities warmed per client tick, so the work is spread across ticks. */
    private static final int WARMUP_BATCH_PER_TICK = 8;

    /** Pending entity IDs to warm. Null until kicked off the first time the world is
     *  loaded with a non-empty collection. We never re-kick after exhausting the queue. */
    private static Deque<Identifier> warmupQueue = null;
    /**
     * This is never reset, so the warmup queue is built at most once per client session.
     */
    private static boolean warmupKicked = false;

    @Override
    public void onInitializeClient() {
        KeyBindings.register();
        ClientCollectionNetworking.register();
        NotificationOverlay.register();
        ClosingOverlay.register();
        InventoryButton.register();
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> applyScaleCap(screen));
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES)
                .registerReloadListener(new IconReloadListener());
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES)
                .registerReloadListener(new EntityTuningReloadListener());
        EntitySpawnEggOrder.preload();
        // Register PiP renderers for dimension-aware items and entities.
        PictureInPictureRendererRegistry.register(
                ctx -> new DimItemRenderState.Renderer());
        PictureInPictureRendererRegistry.register(
                ctx -> new DimEntityRenderState.Renderer());
        WarmupTempWorld.register();
        ClientTickEvents.END_CLIENT_TICK.register(CollectEverythingClient::onClientTick);
    }

    /** The GUI-scale cap is on while one of the mod's screens is open (and its closing animation plays). */
    private static void applyScaleCap(Screen screen) {
        // This toggles only when the cap state differs from whether the screen belongs to the mod.
        // Because of that, reapply runs on transitions, not on every screen init.
        if (ScaleCap.active == ScaleCap.isModScreen(screen)) return;
        ScaleCap.active = !ScaleCap.active;
        ScaleCap.reapply(screen);
    }

    private static void onClientTick(Minecraft client) {
        // With no screen open and the closing animation finished, passing null turns the cap off.
        if (client.gui.screen() == null && !ClosingOverlay.isActive()) applyScaleCap(null);
        // All queued key presses are drained. A screen opens only when a player exists and no
        // other screen is showing.
        while (KeyBindings.OPEN_COLLECTION.consumeClick()) {
            if (client.player != null && client.gui.screen() == null) {
                client.setScreenAndShow(new CollectionScreen());
            }
        }

        // Pre-warm entity previews a few entries per tick once a world is loaded,
        // so they are ready before the collection screen is first opened.
        if (!warmupKicked && client.level != null && !EntityPreviewRenderer.isCacheWarm()) {
            Set<Identifier> registered =
                    CollectionRegistry.entries(CollectionCategory.ENTITIES);
            // A null or empty entity set leaves warmupKicked false, so the next tick tries again.
            if (registered != null && !registered.isEmpty()) {
                warmupQueue = new ArrayDeque<>(
                        EntityPreviewRenderer.cappedWarmupList(registered));
                warmupKicked = true;
            }
        }
        // Warmup pauses while no level is loaded and resumes from the same queue later.
        if (warmupQueue != null && client.level != null) {
            // At most 8 entries are warmed per tick, e.g. 40 entries finish over 5 ticks.
            for (int i = 0; i < WARMUP_BATCH_PER_TICK && !warmupQueue.isEmpty(); i++) {
                EntityPreviewRenderer.preWarm(warmupQueue.pollFirst());
            }
            // The cache is marked warm only once the queue is fully drained.
            if (warmupQueue.isEmpty()) {
                EntityPreviewRenderer.markCacheWarm();
                warmupQueue = null;
            }
        }
    }
}
