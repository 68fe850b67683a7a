/*
 * Draws the activity log as a centred panel of fixed-height rows. The rows are read fresh from
 * ActivityLog.snapshot() on every frame and in every scroll calculation. Rows are offset by a
 * scroll value in pixels and clipped to the list viewport. Mouse wheel, clicks on the track and
 * handle dragging all set that value, clamped to 0 through maxScroll. The scrollbar helpers
 * recompute geometry from the current screen size and log length on each call. Clear opens a
 * confirmation screen; Done, Escape and onClose all go back to the parent screen.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ActivityLog;
import com.pelneto.collecteverything.client.ClientSettings;
import com.pelneto.collecteverything.client.CollectSounds;
import com.pelneto.collecteverything.client.render.EntityPreviewRenderer;
import com.pelneto.collecteverything.data.CollectionCategory;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * The full activity log. Pulls its data from {@link ActivityLog}.
 *
 * <p>Anything new in the log shows up on the next render with no refresh step.
 * The screen scrolls when the list is longer than the viewport, with a
 * drag-able scrollbar.
 */
public class RecentActivityScreen extends Screen {

    /**
     * Fixed panel size, centred on screen by init, rendering and every geometry helper.
     */
    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 260;

    /**
     * Each entry takes 28 pixels, of which the bottom 2 are a gap between row backgrounds.
     */
    private static final int ROW_HEIGHT = 28;
    private static final int ICON_SIZE = 24;

    /** Vertical inset between title and list, list and footer. */
    private static final int LIST_TOP_INSET = 32;
    /**
     * Together with LIST_TOP_INSET this leaves a 260 - 64 = 196 pixel list viewport.
     */
    private static final int LIST_BOTTOM_INSET = 32;

    /**
     * Screen to go back to on close; may be null.
     */
    private final Screen parent;

    /**
     * Pixels scrolled from the top of the list, kept between 0 and maxScroll.
     */
    private float scroll = 0f;
    private boolean draggingScrollbar = false;
    /**
     * Distance from the top of the handle to where it was grabbed, so dragging keeps the handle
     * under the same point of the cursor.
     */
    private float scrollbarGrabOffset = 0f;

    /**
     * Widens the 2-pixel scrollbar's clickable area by 4 pixels on each side.
     */
    private static final int BAR_HIT_PAD = 4;

    public RecentActivityScreen(Screen parent) {
        super(Component.literal("Recent Activity").copy().withStyle(ChatFormatting.BOLD));
        this.parent = parent;
    }

    @Override
    public boolean isPauseScreen() {
        // Pauses the game only when the parent screen would; with no parent it does not pause.
        return parent != null && parent.isPauseScreen();
    }

    @Override
    protected void init() {
        int panelLeft = (width - PANEL_WIDTH) / 2;
        int panelTop = (height - PANEL_HEIGHT) / 2;
        // Buttons sit 26 pixels above the panel's bottom edge, inside the footer inset.
        int btnY = panelTop + PANEL_HEIGHT - 26;

        CompactButton clear = new CompactButton(panelLeft + 10, btnY, 70, 20,
                Component.literal("Clear"), () -> {
            CollectSounds.playClick();
            if (minecraft != null) {
                // The confirmation screen gets this screen as its parent to come back to.
                minecraft.setScreenAndShow(new ConfirmClearActivityScreen(this));
            }
        });
        clear.setTooltip(Tooltip.create(Component.literal(
                "Empties the activity log. Doesn't affect your collection. Asks for confirmation first.")));
        addRenderableWidget(clear);

        CompactButton done = new CompactButton(panelLeft + PANEL_WIDTH - 90, btnY, 80, 20,
                Component.literal("Done"), this::close);
        addRenderableWidget(done);
    }

    private void close() {
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is caught here so it goes back to the parent instead of taking the default
        // handling.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            close();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        close();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves 12 pixels: scrolling up by 1 from scroll 30 gives 18. The result
        // is clamped to 0 through maxScroll, and the event is always consumed.
        scroll = Math.max(0, Math.min(scroll - (float) scrollY * 12f, maxScroll()));
        return true;
    }

    // ---- scrollbar drag ----------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Scrollbar clicks only count when the list overflows; otherwise the click goes on to the
        // buttons.
        if (event.button() == 0 && maxScroll() > 0) {
            if (mouseOverHandle(event.x(), event.y())) {
                draggingScrollbar = true;
                // Grabbing the handle keeps the offset where it was hit, so the handle does not
                // jump.
                scrollbarGrabOffset = (float) (event.y() - handleTopY());
                return true;
            }
            if (mouseOverScrollBar(event.x(), event.y())) {
                draggingScrollbar = true;
                // Clicking the track outside the handle centres the handle on the cursor and
                // starts a drag from there.
                scrollbarGrabOffset = handleHeight() / 2f;
                scrollHandleTo(event.y());
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ends a drag on release of any button and consumes that release.
        if (draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingScrollbar && event.button() == 0) {
            scrollHandleTo(event.y());
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    private int barX() {
        int panelLeft = (width - PANEL_WIDTH) / 2;
        int listX = panelLeft + 8;
        int listW = PANEL_WIDTH - 16;
        // The bar sits 3 pixels in from the right edge of the list area, which is inset 8 pixels
        // from each side of the panel: panelLeft + 8 + 304 - 3.
        return listX + listW - 3;
    }

    private int listY() {
        int panelTop = (height - PANEL_HEIGHT) / 2;
        return panelTop + LIST_TOP_INSET;
    }

    private int handleHeight() {
        int listH = viewportHeight();
        // Handle length is proportional to the visible fraction, with a 20-pixel floor. For
        // example, 20 entries give 560 content pixels, so 196 * 196 / 560 = 68.
        return Math.max(20, (int) ((float) listH * listH / Math.max(1, contentHeight())));
    }

    private int handleTopY() {
        int max = maxScroll();
        if (max <= 0) return listY();
        int listH = viewportHeight();
        int handleH = handleHeight();
        // Maps scroll over 0 to maxScroll onto the track. With handle 68, track 128, max 364 and
        // scroll 182, the handle top is listY + 64.
        return listY() + (int) ((listH - handleH) * (scroll / max));
    }

    private boolean mouseOverScrollBar(double mx, double my) {
        int bx = barX();
        int by = listY();
        int bh = viewportHeight();
        return mx >= bx - BAR_HIT_PAD && mx < bx + 2 + BAR_HIT_PAD
                && my >= by && my < by + bh;
    }

    private boolean mouseOverHandle(double mx, double my) {
        int bx = barX();
        int hy = handleTopY();
        int hh = handleHeight();
        return mx >= bx - BAR_HIT_PAD && mx < bx + 2 + BAR_HIT_PAD
                && my >= hy && my < hy + hh;
    }

    private void scrollHandleTo(double mouseY) {
        int listH = viewportHeight();
        int handleH = handleHeight();
        // The floor of 1 keeps the division below from dividing by zero when the handle fills the
        // track.
        int trackLen = Math.max(1, listH - handleH);
        // Puts the handle top at the cursor minus the grab offset, turns that into a 0 to 1
        // fraction of the track and scales it to maxScroll. Dragging past either end therefore
        // pins the list to that end.
        double targetTop = mouseY - listY() - scrollbarGrabOffset;
        float frac = (float) Math.max(0, Math.min(1, targetTop / trackLen));
        scroll = frac * maxScroll();
    }

    private int contentHeight() {
        // Taken from the current snapshot, so new entries change the scroll range without any
        // refresh.
        return ActivityLog.snapshot().size() * ROW_HEIGHT;
    }

    private int viewportHeight() {
        return PANEL_HEIGHT - LIST_TOP_INSET - LIST_BOTTOM_INSET;
    }

    private int maxScroll() {
        // Zero when all entries fit, which also turns off scrollbar clicks and drawing.
        return Math.max(0, contentHeight() - viewportHeight());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Half-transparent black over the whole screen behind the panel.
        graphics.fill(0, 0, width, height, 0x80000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);

        int panelLeft = (width - PANEL_WIDTH) / 2;
        int panelTop = (height - PANEL_HEIGHT) / 2;
        drawPanel(graphics, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);

        int titleWidth = font.width(this.title);
        graphics.text(font, this.title, panelLeft + (PANEL_WIDTH - titleWidth) / 2,
                panelTop + 10, 0xFFFFFFFF, true);

        List<ActivityLog.Entry> entries = ActivityLog.snapshot();

        if (entries.isEmpty()) {
            Component empty = Component.literal("Nothing yet — start collecting!");
            graphics.text(font, empty,
                    panelLeft + (PANEL_WIDTH - font.width(empty)) / 2,
                    panelTop + PANEL_HEIGHT / 2 - 4, 0xFF888888, false);
        } else {
            int listX = panelLeft + 8;
            int listY = panelTop + LIST_TOP_INSET;
            int listW = PANEL_WIDTH - 16;
            int listH = viewportHeight();

            // Clips rows to the viewport, so partly scrolled rows are cut at its edges.
            graphics.enableScissor(listX, listY, listX + listW, listY + listH);
            // One timestamp for all rows, so their relative times agree within a frame.
            long now = System.currentTimeMillis();
            for (int i = 0; i < entries.size(); i++) {
                int rowY = listY + i * ROW_HEIGHT - (int) scroll;
                // Skips rows wholly above or below the viewport; rows touching an edge are still
                // drawn and clipped.
                if (rowY + ROW_HEIGHT < listY || rowY > listY + listH) continue;
                drawEntry(graphics, entries.get(i), listX, rowY, listW, now);
            }
            graphics.disableScissor();

            int max = maxScroll();
            if (max > 0) {
                int barX = listX + listW - 3;
                graphics.fill(barX, listY, barX + 2, listY + listH, 0x44FFFFFF);
                // Same formulas as handleHeight and handleTopY, so the drawn handle matches the
                // area that clicks test against.
                int handleH = Math.max(20, (int) ((float) listH * listH / contentHeight()));
                int handleY = listY + (int) ((listH - handleH) * (scroll / Math.max(1, max)));
                graphics.fill(barX, handleY, barX + 2, handleY + handleH, 0xCCFFFFFF);
            }
        }

        // Widgets are drawn after the panel and list, so the buttons appear on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawEntry(GuiGraphicsExtractor graphics, ActivityLog.Entry e, int x, int y, int width, long now) {
        int bg = 0x22FFFFFF;
        // The row background stops 4 pixels short of the list's right edge, clear of the
        // scrollbar, and 2 pixels short of the next row.
        graphics.fill(x, y, x + width - 4, y + ROW_HEIGHT - 2, bg);

        int iconX = x + 3;
        int iconY = y + 2;
        drawEntryIcon(graphics, e, iconX, iconY);

        // Text starts 6 pixels right of the 24-pixel icon slot.
        int textX = iconX + ICON_SIZE + 6;
        Component header = headerFor(e);
        Component detail = detailFor(e, now);

        graphics.text(font, header, textX, y + 5, headerColorFor(e), false);
        graphics.text(font, detail, textX, y + 17, 0xFFAAAAAA, false);
    }

    private void drawEntryIcon(GuiGraphicsExtractor graphics, ActivityLog.Entry e, int iconX, int iconY) {
        switch (e.type()) {
            case COLLECTED, ADDED, REMOVED -> {
                // Entries without a category or id leave the icon slot empty; entities get a
                // rendered model instead of an item icon.
                if (e.category() == null || e.id() == null) break;
                if (e.category() == CollectionCategory.ENTITIES) {
                    EntityPreviewRenderer.renderById(
                            graphics, e.id(), iconX + ICON_SIZE / 2, iconY + ICON_SIZE - 2,
                            ICON_SIZE - 2, 0f, true);
                    break;
                }
                ItemStack icon = EntryRenderer.flatIcon(e.category(), e.id());
                if (!icon.isEmpty()) {
                    graphics.item(icon, iconX + 4, iconY + 4);
                }
            }
            // Red for a reset and blue for a mode change, the same colours headerColorFor gives
            // their headers.
            case MODE_CHANGED, RESET -> {
                // Plain colour swatch for events without an entry to show.
                int color = (e.type() == ActivityLog.Type.RESET) ? 0xFFEF5350 : 0xFF42A5F5;
                graphics.fill(iconX + 4, iconY + 4, iconX + ICON_SIZE - 4, iconY + ICON_SIZE - 4, color);
            }
            default -> {}
        }
    }

    private Component headerFor(ActivityLog.Entry e) {
        return switch (e.type()) {
            case COLLECTED -> {
                // Each entry type falls back to a plain label when its category or id is missing.
                if (e.category() == null || e.id() == null) yield Component.literal("Collected");
                yield EntryRenderer.displayName(e.category(), e.id());
            }
            case ADDED -> {
                if (e.category() == null || e.id() == null) yield Component.literal("Entry added");
                yield EntryRenderer.displayName(e.category(), e.id())
                        .copy().append(Component.literal(" added"));
            }
            case REMOVED -> {
                if (e.category() == null || e.id() == null) yield Component.literal("Entry removed");
                yield EntryRenderer.displayName(e.category(), e.id())
                        .copy().append(Component.literal(" removed"));
            }
            // Adds the detail text after a colon only when one is present.
            case MODE_CHANGED -> Component.literal(
                    "Mode changed" + (e.detail() == null ? "" : ": " + e.detail()));
            case RESET -> Component.literal("Collection reset");
            default -> Component.literal("");
        };
    }

    private int headerColorFor(ActivityLog.Entry e) {
        return switch (e.type()) {
            // Collected entries use their category colour, added is green, removed and reset are
            // red, and mode changes are blue.
            case COLLECTED -> e.category() != null ? e.category().color() : 0xFFFFFFFF;
            case ADDED -> 0xFF66BB6A;
            case REMOVED -> 0xFFEF5350;
            case MODE_CHANGED -> 0xFF42A5F5;
            case RESET -> 0xFFEF5350;
            default -> 0xFFFFFFFF;
        };
    }

    private Component detailFor(ActivityLog.Entry e, long now) {
        // Every detail line ends with the relative time. Collected entries put the category label
        // first and, when a name is known, "by" and the collector's name between them.
        String time = ActivityLog.relativeTime(now, e.timestamp());
        return switch (e.type()) {
            case COLLECTED -> {
                String prefix = labelForCategory(e.category());
                if (e.collectorName() != null && !e.collectorName().isEmpty()) {
                    yield Component.literal(prefix + " · by " + e.collectorName() + " · " + time)
                            .withStyle(ChatFormatting.GRAY);
                }
                yield Component.literal(prefix + " · " + time).withStyle(ChatFormatting.GRAY);
            }
            case ADDED, REMOVED -> Component.literal(labelForCategory(e.category()) + " · " + time)
                    .withStyle(ChatFormatting.GRAY);
            default -> Component.literal(time).withStyle(ChatFormatting.GRAY);
        };
    }

    private static String labelForCategory(com.pelneto.collecteverything.data.CollectionCategory cat) {
        // A null category gives an empty label, so the detail line then starts with " · ".
        if (cat == null) return "";
        return cat.displayName();
    }

    private void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        int border = ClientSettings.menuColor().borderColor();
        int fill = ClientSettings.menuColor().color();
        // A drop shadow offset 4 pixels down and right, then the fill and a one-pixel border in
        // the menu colours from the client settings.
        g.fill(x + 4, y + 4, x + w + 4, y + h + 4, 0x80000000);
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }
}
