/*
 * Builds a modal search panel that walks every registered collection entry, keeps those that pass
 * a text query, a set of category chips, a collected-status choice and a dimension choice, and
 * lists them in a scrollable column. init lays out the search box, a Filters toggle, the optional
 * chip rows and a Done button, and stores listTop, listBottom and the row label positions that the
 * render pass reads back. Each query edit or chip click calls recomputeResults, which replaces
 * filteredResults and resets scroll to zero. Wheel, click and drag handlers all move that one
 * scroll offset, kept between zero and maxScroll. Closing shows the parent screen again.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ClientCollectionState;
import com.pelneto.collecteverything.client.ClientSettings;
import com.pelneto.collecteverything.client.CollectSounds;
import com.pelneto.collecteverything.client.CreativeOrder;
import com.pelneto.collecteverything.client.Dimension;
import com.pelneto.collecteverything.client.EntitySpawnEggOrder;
import com.pelneto.collecteverything.client.render.EntityPreviewRenderer;
import com.pelneto.collecteverything.data.CollectionCategory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public class SearchScreen extends Screen {

    /**
     * An upper bound only; init shrinks the panel height to fit short windows.
     */
    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 320;
    /**
     * Drives both row placement and contentHeight, so scroll range and scrollbar size follow from
     * it.
     */
    private static final int ROW_HEIGHT = 30;
    private static final int ICON_SIZE = 24;
    /**
     * Added only when drawing rows, not in contentHeight.
     */
    private static final int LIST_TOP_PAD = 4;

    // Where the chip group starts relative to panel left. Leaves clean space
    // for the label column ("Type" / "Status" / "Dimension").
    private static final int CHIPS_LEFT_INDENT = 76;
    /**
     * Type chips wrap to a new row once they would cross this margin.
     */
    private static final int CHIPS_RIGHT_MARGIN = 12;

    /**
     * Shown again on close, and its pause setting is reused by isPauseScreen.
     */
    private final Screen parent;

    private EditBox searchBox;

    /**
     * Pixel offset into the result list, kept in the range zero to maxScroll.
     */
    private float scroll = 0f;
    private boolean draggingScrollbar = false;
    /**
     * Distance from the handle top to the cursor when a drag starts; scrollHandleTo subtracts it
     * so the handle does not jump under the cursor.
     */
    private float scrollbarGrabOffset = 0f;
    /**
     * Widens the 2 px scrollbar's click area by 4 px on each side.
     */
    private static final int BAR_HIT_PAD = 4;

    private List<EntryInfo> filteredResults = List.of();
    /**
     * Survives rebuildWidgets, which creates a fresh EditBox that is seeded from this value.
     */
    private String currentQuery = "";

    /**
     * An empty set means no category restriction; each type chip toggles membership.
     */
    private final Set<CollectionCategory> typeFilter = EnumSet.noneOf(CollectionCategory.class);
    private StatusFilter statusFilter = StatusFilter.ALL;
    private Dimension dimensionFilter = Dimension.ANY;

    /**
     * Read only in init, so a change takes effect through rebuildWidgets.
     */
    private boolean filtersExpanded = false;
    private int listTop;
    private int listBottom;
    /**
     * Effective panel height chosen in init; the render pass uses it instead of PANEL_HEIGHT.
     */
    private int panelHeightEff = PANEL_HEIGHT;
    private int panelTopEff;

    // Y coords of the filter row headers. Set in init() when filtersExpanded
    // and read in extractRenderState() so we can draw the section labels at matching Y.
    private int typeLabelY = -1;
    /**
     * A value of -1 means the row was not laid out, and the render pass then skips its label.
     */
    private int statusLabelY = -1;
    private int dimensionLabelY = -1;

    public SearchScreen(Screen parent) {
        super(Component.literal("Search Collection").copy().withStyle(ChatFormatting.BOLD));
        this.parent = parent;
    }

    @Override
    public boolean isPauseScreen() {
        // A null parent makes this screen non-pausing.
        return parent != null && parent.isPauseScreen();
    }

    @Override
    protected void init() {
        // Clamps the panel between 180 and 320 px with a 4 px margin; a window 240 high gives
        // min(320, 232) = 232, while 150 high gives 180, leaving panelTop at (150 - 180) / 2 =
        // -15.
        panelHeightEff = Math.max(180, Math.min(PANEL_HEIGHT, height - 8));
        int panelLeft = (width - PANEL_WIDTH) / 2;
        int panelTop = (height - panelHeightEff) / 2;
        panelTopEff = panelTop;

        // Leaves room above for the title drawn at panelTop + 8.
        int searchY = panelTop + 28;
        searchBox = new EditBox(font, panelLeft + 12, searchY, PANEL_WIDTH - 24, 18,
                Component.literal("Search by name, tab, or player"));
        searchBox.setHint(Component.literal("Search by name, tab, or player").copy()
                .withStyle(style -> style.withColor(0xFF888888)));
        searchBox.setMaxLength(64);
        // init runs again on resize and on the Filters toggle, so the query is restored here.
        searchBox.setValue(currentQuery);
        // Every keystroke refilters; storing the text lets a later rebuild seed the new box.
        searchBox.setResponder(text -> {
            currentQuery = text;
            recomputeResults();
        });
        addRenderableWidget(searchBox);
        setInitialFocus(searchBox);

        int filtersToggleY = searchY + 26;
        // The arrow shows whether the chip rows are open.
        String toggleLabel = "Filters " + (filtersExpanded ? "\u25b4" : "\u25bf");
        CompactButton filtersToggle = new CompactButton(panelLeft + 12, filtersToggleY, 80, 14,
                Component.literal(toggleLabel), () -> {
                    filtersExpanded = !filtersExpanded;
                    CollectSounds.playClick();
                    // Rebuilding reruns init, which lays out or drops the chip rows and moves
                    // listTop.
                    rebuildWidgets();
                });
        addRenderableWidget(filtersToggle);

        int rowY = filtersToggleY + 18;
        // Reset first so a collapsed layout leaves every label at -1.
        typeLabelY = -1; statusLabelY = -1; dimensionLabelY = -1;
        if (filtersExpanded) {
            typeLabelY = rowY;
            int chipsLeft = panelLeft + CHIPS_LEFT_INDENT;
            int chipsRight = panelLeft + PANEL_WIDTH - CHIPS_RIGHT_MARGIN;
            int chipX = chipsLeft;
            for (CollectionCategory c : CollectionCategory.values()) {
                // Text width plus 6 px padding on each side.
                int chipW = font.width(c.displayName()) + 12;
                // Row space is 308 - 76 = 232 px; the chipX check keeps at least one chip on a row
                // even when it is wider than that.
                if (chipX != chipsLeft && chipX + chipW > chipsRight) {
                    chipX = chipsLeft;
                    rowY += 16;
                }
                addRenderableWidget(new FilterChip(chipX, rowY, chipW, 14, Component.literal(c.displayName()),
                        () -> typeFilter.contains(c),
                        () -> {
                            // Set.add returns false when the category is already present, so the
                            // second click removes it.
                            if (!typeFilter.add(c)) typeFilter.remove(c);
                            recomputeResults();
                            CollectSounds.playClick();
                        }));
                chipX += chipW + 4;
            }
            // A 14 px chip plus a 4 px gap.
            rowY += 18;

            statusLabelY = rowY;
            // Status and dimension chips are placed on one line with no wrapping.
            int statusX = chipsLeft;
            for (StatusFilter s : StatusFilter.values()) {
                int chipW = font.width(s.label()) + 12;
                addRenderableWidget(new FilterChip(statusX, rowY, chipW, 14, Component.literal(s.label()),
                        () -> statusFilter == s,
                        () -> {
                            // Single choice: the clicked status replaces the previous one.
                            statusFilter = s;
                            recomputeResults();
                            CollectSounds.playClick();
                        }));
                statusX += chipW + 4;
            }
            rowY += 18;

            dimensionLabelY = rowY;
            int dimX = chipsLeft;
            for (Dimension d : Dimension.values()) {
                int chipW = font.width(d.label()) + 12;
                addRenderableWidget(new FilterChip(dimX, rowY, chipW, 14, Component.literal(d.label()),
                        () -> dimensionFilter == d,
                        () -> {
                            dimensionFilter = d;
                            recomputeResults();
                            CollectSounds.playClick();
                        }));
                dimX += chipW + 4;
            }
            // A larger step than between chip rows, giving a gap above the list.
            rowY += 22;
        } else {
            // Small gap so the list doesn't hug the Filters toggle button
            // when filters are collapsed.
            rowY += 4;
        }

        // The list starts under whatever rows were laid out, so wrapped type chips make the
        // viewport shorter.
        listTop = rowY;
        // The bottom 32 px hold the Done button at -26 and the result count at -22.
        listBottom = panelTop + panelHeightEff - 32;

        CompactButton done = new CompactButton(panelLeft + PANEL_WIDTH / 2 - 40, panelTop + panelHeightEff - 26, 80, 20,
                Component.literal("Done"), this::close);
        addRenderableWidget(done);

        // Refilters on every init so the current filters apply to the new layout.
        recomputeResults();
    }

    private void recomputeResults() {
        // Reads the box text; an empty query is used when the box has not been created.
        String query = searchBox == null ? "" : searchBox.getValue();
        String[] tokens = tokenize(query);

        List<EntryInfo> results = new ArrayList<>();
        // Walks categories in enum order, so results are grouped by category.
        for (CollectionCategory cat : CollectionCategory.values()) {
            if (!typeFilter.isEmpty() && !typeFilter.contains(cat)) continue;

            List<Identifier> ordered = canonicalOrder(cat);
            for (Identifier id : ordered) {
                boolean collected = ClientCollectionState.isCollected(cat, id);
                if (statusFilter == StatusFilter.COLLECTED && !collected) continue;
                if (statusFilter == StatusFilter.UNCOLLECTED && collected) continue;

                // Any entry passes when the dimension filter is ANY; otherwise the entry's
                // dimension set must contain the choice.
                Set<Dimension> dims = Dimension.dimensionsOf(cat, id);
                if (dimensionFilter != Dimension.ANY && !dims.contains(dimensionFilter)) continue;

                String name = EntryRenderer.displayName(cat, id).getString();
                // Copied into a new list held by the EntryInfo row.
                List<ClientCollectionState.CollectorRef> collectors =
                        new ArrayList<>(ClientCollectionState.collectors(cat, id));
                if (!matchesQuery(name, cat, collectors, tokens)) continue;
                results.add(new EntryInfo(cat, id, name, collected, collectors));
            }
        }
        filteredResults = results;
        // Returns the view to the top, so an old offset cannot exceed the new, possibly smaller,
        // maxScroll.
        scroll = 0;
    }

    /**
     * Copies the registered ids and sorts blocks and items in creative order, entities in
     * spawn-egg order, and effects and enchantments by display name ignoring case; other
     * categories keep registration order.
     */
    private static List<Identifier> canonicalOrder(CollectionCategory cat) {
        List<Identifier> list = new ArrayList<>(ClientCollectionState.registered(cat));
        switch (cat) {
            case BLOCKS, ITEMS -> CreativeOrder.sort(list);
            case ENTITIES -> EntitySpawnEggOrder.sort(list);
            case EFFECTS, ENCHANTMENTS -> list.sort((a, b) ->
                    EntryRenderer.displayName(cat, a).getString().compareToIgnoreCase(
                            EntryRenderer.displayName(cat, b).getString()));
        }
        return list;
    }

    private static String[] tokenize(String query) {
        // Null or blank input yields no tokens, which matchesQuery treats as a match.
        if (query == null || query.isBlank()) return new String[0];
        // Trimming first avoids an empty leading token; "  iron  ore " becomes ["iron", "ore"].
        return query.trim().toLowerCase(Locale.ROOT).split("\\s+");
    }

    /**
     * Every token must match, but each token may hit the entry name, the category name or any
     * collector name; with name "Iron Ore", tokens "iron ore" pass, while adding a token found
     * nowhere fails the entry.
     */
    private static boolean matchesQuery(String name, CollectionCategory cat,
                                        List<ClientCollectionState.CollectorRef> collectors,
                                        String[] tokens) {
        if (tokens.length == 0) return true;
        String nameLower = name.toLowerCase(Locale.ROOT);
        String catLower = cat.displayName().toLowerCase(Locale.ROOT);
        for (String token : tokens) {
            if (nameLower.contains(token) || catLower.contains(token)) continue;
            boolean matchedCollector = false;
            for (ClientCollectionState.CollectorRef ref : collectors) {
                if (ref.name().toLowerCase(Locale.ROOT).contains(token)) {
                    matchedCollector = true;
                    break;
                }
            }
            // A token that matches nothing rejects the whole entry.
            if (!matchedCollector) return false;
        }
        return true;
    }

    private void close() {
        // Skipped when minecraft is not yet set.
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is handled here so it returns to the parent screen.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            close();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Routes every other close request to the same parent return.
        close();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the cursor's vertical position is tested; each wheel notch moves 14 px, so scroll
        // 30 with scrollY 1 becomes 16, clamped to the range zero to maxScroll.
        if (mouseY >= listTop && mouseY <= listBottom) {
            scroll = Math.max(0, Math.min(scroll - (float) scrollY * 14f, maxScroll()));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ends a scrollbar drag and consumes the release so widgets do not see it.
        if (draggingScrollbar) { draggingScrollbar = false; return true; }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Only a left-button drag that began on the scrollbar moves the list.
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
        // Gives panelLeft + 8 + 304 - 3 = panelLeft + 309, the same x that drawResults uses.
        return listX + listW - 3;
    }

    private int handleHeight() {
        int viewport = viewportHeight();
        // Handle length is viewport squared over content, at least 20 px; a 200 px viewport over
        // 600 px of rows gives 66. The Math.max(1, ...) guards an empty list.
        return Math.max(20, (int) ((float) viewport * viewport / Math.max(1, contentHeight())));
    }

    private int handleTopY() {
        int max = maxScroll();
        // With nothing to scroll, the handle sits at the top.
        if (max <= 0) return listTop;
        int handleH = handleHeight();
        // Maps scroll into the free track; viewport 200, handle 66, max 400 and scroll 200 give
        // listTop + 67.
        return listTop + (int) ((viewportHeight() - handleH) * (scroll / max));
    }

    private boolean mouseOverScrollBar(double mx, double my) {
        int bx = barX();
        // The hit area runs from bx - 4 up to bx + 6 and spans the list height.
        return mx >= bx - BAR_HIT_PAD && mx < bx + 2 + BAR_HIT_PAD
                && my >= listTop && my < listBottom;
    }

    private boolean mouseOverHandle(double mx, double my) {
        int bx = barX();
        int hy = handleTopY();
        int hh = handleHeight();
        return mx >= bx - BAR_HIT_PAD && mx < bx + 2 + BAR_HIT_PAD
                && my >= hy && my < hy + hh;
    }

    /**
     * The inverse of handleTopY: turns a cursor y back into a scroll offset.
     */
    private void scrollHandleTo(double mouseY) {
        int viewport = viewportHeight();
        int handleH = handleHeight();
        // At least 1, so the division below is defined even when the handle fills the viewport.
        int trackLen = Math.max(1, viewport - handleH);
        double targetTop = mouseY - listTop - scrollbarGrabOffset;
        // Clamped to 0..1, so dragging past either end stops at the top or bottom.
        float frac = (float) Math.max(0, Math.min(1, targetTop / trackLen));
        scroll = frac * maxScroll();
    }

    private int contentHeight() { return filteredResults.size() * ROW_HEIGHT; }
    private int viewportHeight() { return Math.max(0, listBottom - listTop); }
    private int maxScroll() { return Math.max(0, contentHeight() - viewportHeight()); }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dims whatever is behind the panel with translucent black.
        graphics.fill(0, 0, width, height, 0x80000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The background and panel are drawn first, and widgets last through super, so chips and
        // buttons sit on top.
        extractBackground(graphics, mouseX, mouseY, partialTick);

        int panelLeft = (width - PANEL_WIDTH) / 2;
        int panelTop = panelTopEff;
        drawPanel(graphics, panelLeft, panelTop, PANEL_WIDTH, panelHeightEff);

        int titleWidth = font.width(title);
        graphics.text(font, title, panelLeft + (PANEL_WIDTH - titleWidth) / 2, panelTop + 8, 0xFFFFFFFF, true);

        if (filtersExpanded) {
            // Match label Y to chip row centre; dim grey so chips stand out.
            int gray = 0xFFCCCCCC;
            // The +3 centres 8 px text within a 14 px chip: (14 - 8) / 2 = 3.
            if (typeLabelY >= 0) graphics.text(font, Component.literal("Type"), panelLeft + 12, typeLabelY + 3, gray, false);
            if (statusLabelY >= 0) graphics.text(font, Component.literal("Status"), panelLeft + 12, statusLabelY + 3, gray, false);
            if (dimensionLabelY >= 0) graphics.text(font, Component.literal("Dimension"), panelLeft + 12, dimensionLabelY + 3, gray, false);
        }

        drawResults(graphics, panelLeft, panelTop);

        // Singular only for exactly one result; zero reads "0 results".
        String countText = filteredResults.size() + (filteredResults.size() == 1 ? " result" : " results");
        int countW = font.width(countText);
        graphics.text(font, Component.literal(countText),
                panelLeft + PANEL_WIDTH - countW - 12, panelTop + panelHeightEff - 22, 0xFF888888, false);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawResults(GuiGraphicsExtractor graphics, int panelLeft, int panelTop) {
        int listX = panelLeft + 8;
        int listW = PANEL_WIDTH - 16;

        // Thin rules mark the top and bottom edges of the list viewport.
        graphics.fill(listX, listTop - 1, listX + listW, listTop, 0x66FFFFFF);
        graphics.fill(listX, listBottom, listX + listW, listBottom + 1, 0x66FFFFFF);

        if (filteredResults.isEmpty()) {
            Component msg = Component.literal("No results \u2014 try different keywords or filters.");
            int mw = font.width(msg);
            // Centres the message in the empty viewport.
            graphics.text(font, msg, listX + (listW - mw) / 2, listTop + (viewportHeight() - 8) / 2, 0xFF888888, false);
            return;
        }

        // Clips rows that are only partly inside the viewport.
        graphics.enableScissor(listX, listTop, listX + listW, listBottom);
        int textColumnX = listX + ICON_SIZE + 12;
        for (int i = 0; i < filteredResults.size(); i++) {
            // For example, row 3 with scroll 50 lands at listTop + 4 + 90 - 50 = listTop + 44.
            int rowY = listTop + LIST_TOP_PAD + i * ROW_HEIGHT - (int) scroll;
            // Rows wholly above or below the viewport are skipped.
            if (rowY + ROW_HEIGHT < listTop || rowY > listBottom) continue;
            EntryInfo info = filteredResults.get(i);

            // Odd rows get a faint band that stops 4 px short of the scrollbar.
            if ((i % 2) == 1) graphics.fill(listX, rowY, listX + listW - 4, rowY + ROW_HEIGHT - 2, 0x14FFFFFF);

            int iconX = listX + 6;
            int iconY = rowY + 3;
            drawEntryIcon(graphics, info, iconX, iconY);

            graphics.text(font, Component.literal(info.name), textColumnX, rowY + 4, 0xFFFFFFFF, false);
            Component subtitle = subtitleFor(info);
            graphics.text(font, subtitle, textColumnX, rowY + 16, 0xFFAAAAAA, false);
        }
        graphics.disableScissor();

        int max = maxScroll();
        if (max > 0) {
            int barX = listX + listW - 3;
            graphics.fill(barX, listTop, barX + 2, listBottom, 0x44FFFFFF);
            // The same handle formula as handleHeight; contentHeight is non-zero here because
            // maxScroll is positive.
            int handleH = Math.max(20, (int) ((float) viewportHeight() * viewportHeight() / contentHeight()));
            int handleY = listTop + (int) ((viewportHeight() - handleH) * (scroll / max));
            graphics.fill(barX, handleY, barX + 2, handleY + handleH, 0xCCFFFFFF);
        }
    }

    private void drawEntryIcon(GuiGraphicsExtractor graphics, EntryInfo info, int x, int y) {
        // Entities draw as a model and effects as their own icon; every other category draws a
        // flat item, dimmed when uncollected.
        if (info.category == CollectionCategory.ENTITIES) {
            EntityPreviewRenderer.renderById(graphics, info.id, x + ICON_SIZE / 2, y + ICON_SIZE - 2, ICON_SIZE - 2, 0, info.collected);
        } else if (info.category == CollectionCategory.EFFECTS) {
            EntryRenderer.drawEffectIcon(graphics, info.id, x - 4, y - 4, info.collected);
        } else {
            ItemStack icon = EntryRenderer.flatIcon(info.category, info.id);
            // Entries without an icon item leave the icon slot empty.
            if (icon.isEmpty()) return;
            int ox = x + 4, oy = y + 4;
            if (info.collected) graphics.item(icon, ox, oy);
            else EntryRenderer.dimItem(graphics, icon, ox, oy);
        }
    }

    private Component subtitleFor(EntryInfo info) {
        String tab = info.category.displayName();
        MutableComponent out = Component.literal(tab + " \u00b7 ").copy()
                .withStyle(style -> style.withColor(info.category.color()));
        if (info.collected) {
            // In together mode a collected entry names its first collector plus a count; three
            // collectors give "Collected by" the first name then " +2 more".
            if (!info.collectors.isEmpty() && ClientCollectionState.isTogetherMode()) {
                ClientCollectionState.CollectorRef first = info.collectors.get(0);
                int extra = info.collectors.size() - 1;
                String byline = "Collected by " + first.name() + (extra > 0 ? " +" + extra + " more" : "");
                out.append(Component.literal(byline).copy().withStyle(ChatFormatting.AQUA));
            } else {
                out.append(Component.literal("Collected").copy().withStyle(ChatFormatting.GREEN));
            }
        } else {
            out.append(Component.literal("Not collected").copy().withStyle(ChatFormatting.GRAY));
        }
        return out;
    }

    private void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // Colours are read from the settings each frame, so a change shows at once.
        int border = ClientSettings.menuColor().borderColor();
        int fill = ClientSettings.menuColor().color();
        // A 4 px offset dark fill under the panel draws its drop shadow.
        g.fill(x + 4, y + 4, x + w + 4, y + h + 4, 0x80000000);
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Left clicks on the scrollbar are taken only when the list can scroll. A click on the
        // handle keeps the grab point; a click elsewhere on the track centres the handle on the
        // cursor and jumps there.
        if (event.button() == 0 && maxScroll() > 0) {
            if (mouseOverHandle(event.x(), event.y())) {
                draggingScrollbar = true;
                scrollbarGrabOffset = (float) (event.y() - handleTopY());
                return true;
            }
            if (mouseOverScrollBar(event.x(), event.y())) {
                draggingScrollbar = true;
                scrollbarGrabOffset = handleHeight() / 2f;
                scrollHandleTo(event.y());
                return true;
            }
        }
        // A click that hits no widget clears focus, so the search box stops taking keys.
        boolean hit = super.mouseClicked(event, doubleClick);
        if (!hit) setFocused(null);
        return hit;
    }

    /**
     * A snapshot taken at filtering time; collection changes appear only after the next
     * recomputeResults.
     */
    private record EntryInfo(CollectionCategory category, Identifier id, String name,
                             boolean collected,
                             List<ClientCollectionState.CollectorRef> collectors) {}

    private enum StatusFilter {
        ALL("All"),
        COLLECTED("Collected"),
        UNCOLLECTED("Uncollected");

        private final String label;
        StatusFilter(String label) { this.label = label; }
        public String label() { return label; }
    }

    /**
     * Draws its on state from the supplier each frame, so chips follow the filter fields without a
     * rebuild.
     */
    private static final class FilterChip extends AbstractWidget {
        private final BooleanSupplier selected;
        private final Runnable onClick;

        FilterChip(int x, int y, int width, int height, Component label,
                   BooleanSupplier selected, Runnable onClick) {
            super(x, y, width, height, label);
            this.selected = selected;
            this.onClick = onClick;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            boolean on = selected.getAsBoolean();
            boolean hovered = isHovered();
            int bg;
            // Hovered but not selected: the selected hue at half alpha.
            if (on) bg = ClientSettings.menuColor().tabHoverColor();
            else if (hovered) bg = (ClientSettings.menuColor().tabHoverColor() & 0x00FFFFFF) | 0x80000000;
            else bg = ClientSettings.menuColor().tabBaseColor();
            // Selected chips get a white border.
            int border = on ? 0xFFFFFFFF : ClientSettings.menuColor().borderColor();

            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), bg);
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + 1, border);
            graphics.fill(getX(), getY() + getHeight() - 1, getX() + getWidth(), getY() + getHeight(), border);
            graphics.fill(getX(), getY(), getX() + 1, getY() + getHeight(), border);
            graphics.fill(getX() + getWidth() - 1, getY(), getX() + getWidth(), getY() + getHeight(), border);

            Component label = getMessage();
            Minecraft mc = Minecraft.getInstance();
            int tx = getX() + (getWidth() - mc.font.width(label)) / 2;
            // Centres the 8 px text vertically in the chip.
            int ty = getY() + (getHeight() - 8) / 2;
            int textColor = on ? 0xFFFFFFFF : (hovered ? 0xFFEEEEEE : 0xFFCCCCCC);
            graphics.text(mc.font, label, tx, ty, textColor, false);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // A left click inside the chip runs its callback and consumes the event.
            if (event.button() == 0 && isMouseOver(event.x(), event.y())) {
                onClick.run();
                return true;
            }
            return super.mouseClicked(event, doubleClick);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {}

        @Override
        public void playDownSound(SoundManager soundManager) {}
    }
}
