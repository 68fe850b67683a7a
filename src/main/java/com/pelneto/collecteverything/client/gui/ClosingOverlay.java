/*
 * Draws the closing animation as a HUD element, so it keeps playing after the screen is gone.
 * start() records the starting time and the selected category, and then each HUD frame redraws a
 * copy of the panel, title, tabs and footer from this class's own layout constants. That copy is
 * scaled down and moved toward the bottom as the eased time runs from 0 to 1. The overlay switches
 * itself off when the time is up or a frame throws, and cancel() stops it at once.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.client.ClientSettings;
import com.pelneto.collecteverything.data.CollectionCategory;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

// HUD overlay that plays the closing animation after CollectionScreen closes: the dim fades out
// and the panel shrinks and slides down off the bottom of the screen.
public final class ClosingOverlay {
    /**
     * Full length of the animation in milliseconds.
     */
    private static final long ANIM_MS = 280;

    private static final int PANEL_WIDTH = 340;
    private static final int PANEL_HEIGHT = 256;
    private static final int TAB_HEIGHT = 22;
    private static final int TAB_HORIZ_PAD = 12;
    private static final int TAB_GAP = 2;
    private static final int TAB_ROW_GAP = 2;
    private static final int TABS_PER_ROW = 4;
    private static final int FOOTER_HEIGHT = 16;
    private static final int TABS_TOP = 16;

    /**
     * Shared between start(), cancel() and the render callback. Only `active` is volatile.
     */
    private static long startMs = 0;
    private static volatile boolean active = false;
    private static CollectionCategory frozenCategory = null;

    private ClosingOverlay() {}

    public static void register() {
        // addLast draws the overlay after the HUD elements already registered.
        HudElementRegistry.addLast(CollectEverything.id("closing_overlay"), ClosingOverlay::render);
    }

    // Start a closing animation from the screen's current open progress. A screen that was still
    // opening starts its close part-way through, so it finishes sooner.
    public static void start(CollectionCategory cat, float openProgress) {
        float clamped = Math.max(0f, Math.min(1f, openProgress));
        // Backdate startMs so the animation picks up at the matching point of the path.
        float closeT = 1f - (float) Math.cbrt(clamped);
        long backdate = (long) (closeT * ANIM_MS);
        startMs = System.currentTimeMillis() - backdate;
        frozenCategory = cat;
        active = true;
    }

    public static void cancel() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        // A failed frame logs once and turns the overlay off instead of failing again every frame.
        try {
            renderInner(g);
        } catch (Throwable t) {
            CollectEverything.LOGGER.error("Closing overlay render failed", t);
            active = false;
        }
    }

    private static void renderInner(GuiGraphicsExtractor g) {
        if (!active) return;
        long elapsed = System.currentTimeMillis() - startMs;
        float t = Math.min(1f, elapsed / (float) ANIM_MS);
        // Past the duration the overlay turns itself off and draws nothing.
        if (t >= 1f) {
            active = false;
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        int width = g.guiWidth();
        int height = g.guiHeight();

        int panelLeft = (width - PANEL_WIDTH) / 2;
        int panelTop = (height - PANEL_HEIGHT) / 2;

        float ease = easeOutCubic(t);
        // Panel translate: start at 0 (centered), end at +height (off the bottom).
        float yOffset = ease * height;
        // Scale: 1.0 to 0.6.
        float scale = 1f - 0.4f * ease;
        // The dim goes from alpha 0x80 at t = 0 down to 0 at the end.
        int dimAlpha = (int) ((1f - ease) * 0x80);

        // Dim layer fades out.
        g.fill(0, 0, width, height, dimAlpha << 24);

        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        // Scales around the screen center and then moves down. At t = 0.5 (ease 0.875) on a
        // 240-high screen, the panel is drawn at 0.65 scale and moved 210 px down.
        pose.translate(width / 2f, height / 2f + yOffset);
        pose.scale(scale, scale);
        pose.translate(-width / 2f, -height / 2f);

        drawPanel(g, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);
        drawTitle(g, mc, panelLeft, panelTop);
        drawTabs(g, mc, panelLeft, panelTop);

        // One-pixel separator at the top of the footer.
        int barY = panelTop + PANEL_HEIGHT - FOOTER_HEIGHT;
        g.fill(panelLeft + 1, barY, panelLeft + PANEL_WIDTH - 1, barY + 1, 0x55FFFFFF);
        if (frozenCategory != null) {
            // A 4 px strip in the selected category's color at the footer's left edge.
            g.fill(panelLeft + 1, barY, panelLeft + 5, barY + FOOTER_HEIGHT - 1, frozenCategory.color());
        }

        pose.popMatrix();
    }

    // Draws the scaled screen title centered just above the panel.
    private static void drawTitle(GuiGraphicsExtractor g, Minecraft mc, int panelLeft, int panelTop) {
        final float TITLE_SCALE = 1.6f;
        final int TITLE_GAP_ABOVE_PANEL = 4;
        net.minecraft.network.chat.Component title =
            net.minecraft.network.chat.Component.translatable("screen.collect_everything.title");
        int titleWidth = mc.font.width(title);
        float screenCenterX = panelLeft + PANEL_WIDTH / 2f;
        // Puts the bottom of the 9 px line, scaled 1.6x, 4 px above the panel.
        float screenY = panelTop - 9 * TITLE_SCALE - TITLE_GAP_ABOVE_PANEL;
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(screenCenterX, screenY);
        pose.scale(TITLE_SCALE, TITLE_SCALE);
        pose.translate(-titleWidth / 2f, 0);
        g.text(mc.font, title, 0, 0, 0xFFFFFFFF, true);
        pose.popMatrix();
    }

    private static void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        int border = ClientSettings.menuColor().borderColor();
        int fill = ClientSettings.menuColor().color();
        // Drop shadow offset 4 px right and down, drawn before the fill so the panel covers most
        // of it.
        g.fill(x + 4, y + 4, x + w + 4, y + h + 4, 0x80000000);
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }

    private static void drawTabs(GuiGraphicsExtractor g, Minecraft mc, int panelLeft, int panelTop) {
        CollectionCategory[] cats = CollectionCategory.values();
        int[] widths = new int[cats.length];
        for (int i = 0; i < cats.length; i++) {
            widths[i] = mc.font.width(cats[i].label()) + TAB_HORIZ_PAD * 2;
        }

        // Ceiling division. For example, 6 categories give (6 + 3) / 4 = 2 rows, and the second
        // row holds 2 tabs.
        int rows = (cats.length + TABS_PER_ROW - 1) / TABS_PER_ROW;
        for (int row = 0; row < rows; row++) {
            int rowStart = row * TABS_PER_ROW;
            int rowEnd = Math.min(cats.length, rowStart + TABS_PER_ROW);
            int rowW = 0;
            for (int i = rowStart; i < rowEnd; i++) {
                rowW += widths[i];
                // Gaps are added only between tabs, so a row of n tabs has n - 1 gaps.
                if (i > rowStart) rowW += TAB_GAP;
            }
            // Centers each row on its own width, so a short last row stays centered.
            int x = panelLeft + (PANEL_WIDTH - rowW) / 2;
            int tabY = panelTop + TABS_TOP + row * (TAB_HEIGHT + TAB_ROW_GAP);
            for (int i = rowStart; i < rowEnd; i++) {
                CollectionCategory cat = cats[i];
                int w = widths[i];
                boolean activeTab = cat == frozenCategory;
                // The selected tab is its category color at 65% brightness, with a 2 px full-color
                // underline. Other tabs use a fixed dark fill.
                int color = activeTab ? mixWithBlack(cat.color(), 0.65f) : 0xFF1A1C2A;
                g.fill(x, tabY, x + w, tabY + TAB_HEIGHT, color);
                if (activeTab) {
                    g.fill(x, tabY + TAB_HEIGHT - 2, x + w, tabY + TAB_HEIGHT, cat.color());
                }
                int tx = x + (w - mc.font.width(cat.label())) / 2;
                // Centers the 9 px text line in the 22 px tab: (22 - 9) / 2 = 6, plus 1, gives 7.
                int ty = tabY + (TAB_HEIGHT - 9) / 2 + 1;
                g.text(mc.font, cat.label(), tx, ty, activeTab ? 0xFFFFFFFF : 0xFFCCCCCC, true);
                x += w + TAB_GAP;
            }
        }
    }

    /**
     * Scales each RGB channel toward 0 and keeps alpha. For example, 0xFF8040C0 at 0.65 becomes
     * 0xFF53297C.
     */
    private static int mixWithBlack(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int r = (int) (((argb >>> 16) & 0xFF) * factor);
        int gr = (int) (((argb >>> 8) & 0xFF) * factor);
        int b = (int) ((argb & 0xFF) * factor);
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }

    // Cubic ease-out: fast at the start, gentle settle at the end.
    private static float easeOutCubic(float t) {
        // Runs from 0 at t = 0 to 1 at t = 1, for example 0.875 at t = 0.5.
        float u = 1f - t;
        return 1f - u * u * u;
    }
}
