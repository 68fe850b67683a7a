/*
 * Shows collection notifications as a single banner at the top of the HUD, one at a time, with
 * later ones waiting in a first-in, first-out queue. enqueue adds to the queue. renderHud runs
 * each frame as the HUD layer that register installs. When no banner is showing, it moves the
 * queue head onto the screen and plays its sound. It then places the banner by wall-clock time
 * through drop-in, hold and fly-out phases. The queue and the active banner are static state
 * shared by these methods, which synchronize on the class, and disconnecting empties both.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.client.ClientSettings;
import com.pelneto.collecteverything.client.CollectSounds;
import com.pelneto.collecteverything.client.render.EntityPreviewRenderer;
import com.pelneto.collecteverything.data.CollectionCategory;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;

public final class NotificationOverlay {

    /**
     * Animation lengths in milliseconds; the hold time between them is read from the client
     * settings on each frame.
     */
    private static final long DROP_IN_MS = 350;
    private static final long FLY_OUT_MS = 250;

    private static final int WIDTH = 220;
    private static final int HEIGHT = 32;
    /**
     * Used instead of HEIGHT when a collector name is shown, leaving room for the third text line
     * at y + 30.
     */
    private static final int HEIGHT_WITH_COLLECTOR = 42;
    private static final int BADGE_GAP = 4;
    private static final int BADGE_HORIZ_PAD = 6;
    private static final int BADGE_MIN_WIDTH = 22;

    /**
     * Notifications waiting their turn, oldest first; its size is shown as the "+N" badge.
     */
    private static final Deque<Pending> QUEUE = new ArrayDeque<>();
    /**
     * The banner currently on screen, or null when none is showing.
     */
    private static Active active = null;

    private NotificationOverlay() {
    }

    public static void register() {
        Identifier layerId = CollectEverything.id("notifications");
        // Adds the banner as the last HUD layer.
        HudElementRegistry.addLast(layerId, NotificationOverlay::renderHud);

        // Drops queued and showing notifications on disconnect so they do not carry into the next
        // session.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> clear());
    }

    public static synchronized void enqueue(CollectionCategory category, Identifier id, String collectorName) {
        // With notifications turned off nothing is queued at all, so turning them back on later
        // does not replay missed ones.
        if (!ClientSettings.notificationsEnabled()) {
            return;
        }
        QUEUE.add(new Pending(category, id, collectorName));
    }

    public static synchronized void clear() {
        QUEUE.clear();
        active = null;
    }

    /**
     * Synchronized so enqueue and clear cannot change the queue or active banner while a frame is
     * being drawn.
     */
    private static synchronized void renderHud(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        try {
            renderHudInner(graphics, delta);
        } catch (Throwable t) {
            CollectEverything.LOGGER.error("Notification render failed", t);
            // Dropping the active banner after a failure lets the next frame move on to the next
            // queued entry instead of failing on the same one every frame.
            active = null;
        }
    }

    private static void renderHudInner(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        long now = System.currentTimeMillis();
        long holdMs = ClientSettings.notificationDurationMs();
        // Total on-screen lifetime; for example, a 3000 ms hold gives 350 + 3000 + 250 = 3600 ms.
        long totalMs = DROP_IN_MS + holdMs + FLY_OUT_MS;

        // The sound plays once, when a notification is moved onto the screen, not when it is
        // enqueued.
        if (active == null && !QUEUE.isEmpty()) {
            Pending next = QUEUE.poll();
            active = new Active(next.category, next.id, next.collectorName, now);
            CollectSounds.play(next.category);
        }
        if (active == null) {
            return;
        }

        long elapsed = now - active.startMs;
        // Once the lifetime has passed the banner is dropped, and the next queued one starts on
        // the following frame.
        if (elapsed >= totalMs) {
            active = null;
            return;
        }

        Minecraft mc = Minecraft.getInstance();

        boolean showCollector = shouldShowCollector(active.collectorName, mc);
        int height = showCollector ? HEIGHT_WITH_COLLECTOR : HEIGHT;

        float yOffset;
        if (elapsed < DROP_IN_MS) {
            float t = elapsed / (float) DROP_IN_MS;
            // Slides from fully above the anchor (-height) down to 0. At elapsed 175 ms with
            // height 32, t = 0.5, easeOutCubic gives 0.875, and the offset is -32 + 28 = -4.
            yOffset = -height + easeOutCubic(t) * height;
        } else if (elapsed < DROP_IN_MS + holdMs) {
            yOffset = 0f;
        } else {
            // Slides back up by the same height. Halfway through fly-out, t = 0.5 and easeInCubic
            // gives 0.125, so with height 32 the offset is -4 and the banner is speeding up.
            float t = (elapsed - DROP_IN_MS - holdMs) / (float) FLY_OUT_MS;
            yOffset = -easeInCubic(t) * height;
        }

        int screenWidth = graphics.guiWidth();
        // Centres the fixed-width banner; a 400-wide GUI gives x = 90.
        int x = (screenWidth - WIDTH) / 2;
        // Anchored near the top edge, pushed down by the space boss bars take up.
        int anchorY = 8 + BossBarSpace.topOffset();
        int y = anchorY + (int) yOffset;

        int bg = 0xE8101015;
        int accent = active.category.color();

        graphics.fill(x, y, x + WIDTH, y + height, bg);
        // A three-pixel strip in the category colour along the left edge, drawn over the
        // background.
        graphics.fill(x, y, x + 3, y + height, accent);

        int borderColor = 0xFF000000;
        graphics.fill(x, y, x + WIDTH, y + 1, borderColor);
        graphics.fill(x, y + height - 1, x + WIDTH, y + height, borderColor);
        graphics.fill(x + WIDTH - 1, y, x + WIDTH, y + height, borderColor);
        graphics.fill(x, y, x + 1, y + height, borderColor);

        // Entities get a rendered model, effects their status sprite, and every other category a
        // flat item icon. An effect id missing from the registry, or an empty icon, leaves the
        // icon area blank.
        if (active.category == CollectionCategory.ENTITIES) {
            EntityPreviewRenderer.renderById(
                    graphics, active.id, x + 22, y + height - 4, height - 4,
                    delta.getGameTimeDeltaPartialTick(false), true);
        } else if (active.category == CollectionCategory.EFFECTS) {
            Holder.Reference<MobEffect> holder =
                    BuiltInRegistries.MOB_EFFECT
                            .get(active.id).orElse(null);
            if (holder != null) {
                graphics.blitSprite(
                        RenderPipelines.GUI_TEXTURED,
                        Hud.getMobEffectSprite(holder),
                        x + 8, y + 8, 18, 18);
            }
        } else {
            ItemStack icon = EntryRenderer.flatIcon(
                    active.category, active.id);
            if (!icon.isEmpty()) {
                graphics.item(icon, x + 8, y + 8);
            }
        }

        Component header = Component.translatable(
                "collect_everything.notification.collected." + active.category.getSerializedName());
        Component name = EntryRenderer.displayName(active.category, active.id);
        graphics.text(mc.font, header, x + 38, y + 6, accent, false);
        graphics.text(mc.font, name, x + 38, y + 18, 0xFFFFFFFF, false);

        // The byline only fits because showCollector also chose the taller height.
        if (showCollector) {
            Component byline = Component.literal("by " + active.collectorName);
            graphics.text(mc.font, byline, x + 38, y + 30, 0xFFB0B0B0, false);
        }

        // The badge counts only entries still waiting, not the one showing, and moves with the
        // banner because it shares its y.
        int waiting = QUEUE.size();
        if (waiting > 0) {
            drawQueueBadge(graphics, mc, x + WIDTH + BADGE_GAP, y, height, waiting);
        }
    }

    private static void drawQueueBadge(GuiGraphicsExtractor graphics, Minecraft mc, int x, int y, int height, int count) {
        String text = "+" + count;
        int textWidth = mc.font.width(text);
        // The badge grows with the text but never below BADGE_MIN_WIDTH; text 8 px wide gives 8 +
        // 12 = 20, so the width is 22.
        int width = Math.max(BADGE_MIN_WIDTH, textWidth + BADGE_HORIZ_PAD * 2);
        int bg = 0xE8101015;

        graphics.fill(x, y, x + width, y + height, bg);
        int border = 0xFF000000;
        graphics.fill(x, y, x + width, y + 1, border);
        graphics.fill(x, y + height - 1, x + width, y + height, border);
        graphics.fill(x + width - 1, y, x + width, y + height, border);
        graphics.fill(x, y, x + 1, y + height, border);

        int textX = x + (width - textWidth) / 2;
        // Centres an 8-pixel-tall line vertically; with height 32 the text sits 12 pixels down.
        int textY = y + (height - 8) / 2;
        graphics.text(mc.font, Component.literal(text), textX, textY, 0xFFFFFFFF, false);
    }

    private static boolean shouldShowCollector(String collectorName, Minecraft mc) {
        // A null or empty name hides the byline; any other name shows it.
        if (collectorName == null || collectorName.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Fast at first, slowing to a stop: t = 0 gives 0 and t = 1 gives 1.
     */
    private static float easeOutCubic(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }

    /**
     * Slow at first and speeding up, over the same 0 to 1 range.
     */
    private static float easeInCubic(float t) {
        return t * t * t;
    }

    private record Pending(CollectionCategory category, Identifier id, String collectorName) {}

    /**
     * startMs is the wall-clock time the banner was put on screen, the zero point for every phase
     * calculation.
     */
    private record Active(CollectionCategory category, Identifier id, String collectorName, long startMs) {}
}
