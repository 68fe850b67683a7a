/*
 * Shows the collection browser: a centred panel with one tab per collection category, a grid
 * widget for the selected category, a footer of navigation buttons and progress figures, and an
 * overall-percent badge. init lays out the widgets from the screen size. Each frame,
 * extractRenderState recomputes the opening animation from elapsed time, draws the panel, tabs and
 * footer inside a scaled and shifted pose, and picks a tooltip. The selected category is shared by
 * tab clicks, the grid and the footer stats. Closing goes only through beginClose.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ClientCollectionState;
import com.pelneto.collecteverything.client.CollectSounds;
import com.pelneto.collecteverything.client.KeyBindings;
import com.pelneto.collecteverything.data.CollectionCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public class CollectionScreen extends Screen {

    /**
     * Panel geometry in GUI pixels; init, extractRenderState and mouseClicked each recompute the
     * panel origin from these, so all three must change together.
     */
    private static final int PANEL_WIDTH = 340;
    private static final int PANEL_HEIGHT = 237;
    private static final int TAB_SIZE = 24;
    private static final int TAB_GAP = 2;
    private static final int FOOTER_HEIGHT = 20;
    private static final int TABS_TOP = 16;

    /**
     * Category shown by the grid and the footer; it survives re-initialisation because init
     * rebuilds the grid from it.
     */
    private CollectionCategory selected = CollectionCategory.BLOCKS;
    private CollectionGridWidget grid;
    /**
     * Set as a side effect of drawTab during drawTabs and cleared at the start of that pass, so it
     * only reflects the tab under the mouse in the current frame.
     */
    private CollectionCategory hoveredTab = null;
    /**
     * Start time of the opening animation; init may backdate it so the animation reads as already
     * finished.
     */
    private long phaseStartMs = 0L;
    /**
     * Eased open fraction from 0 to 1, written each frame; it drives the background dimming and
     * gates widget drawing.
     */
    private float openProgress = 0f;
    /**
     * Stays true for the life of this instance, so only the first init plays the open sound and
     * animation.
     */
    private boolean openAnimPlayed = false;

    private static final long ANIM_MS = 280L;
    private final Screen parent;

    /**
     * In offline view the settings and Activity buttons are omitted, a Back button appears, the
     * background differs and closing restores the previous screen without the closing overlay.
     */
    private final boolean offlineView;

    public CollectionScreen() {
        this(null);
    }

    public CollectionScreen(Screen parent) {
        this(parent, false);
    }

    public CollectionScreen(Screen parent, boolean offlineView) {
        this(parent, offlineView, null);
    }

    /**
     * worldName only affects the title, and only in offline view.
     */
    public CollectionScreen(Screen parent, boolean offlineView, String worldName) {
        super(buildTitle(offlineView, worldName));
        this.parent = parent;
        this.offlineView = offlineView;
    }

    private static net.minecraft.network.chat.Component buildTitle(boolean offlineView, String worldName) {
        net.minecraft.network.chat.Component base = net.minecraft.network.chat.Component
                .translatable("screen.collect_everything.title")
                .copy().withStyle(net.minecraft.ChatFormatting.BOLD);
        // Appends a gray dash and the world name only when viewing offline with a non-empty name;
        // otherwise the plain bold title is used.
        if (offlineView && worldName != null && !worldName.isEmpty()) return base.copy()
                .append(net.minecraft.network.chat.Component.literal(" — " + worldName)
                        .withStyle(net.minecraft.ChatFormatting.GRAY));
        return base;
    }

    @Override
    protected void init() {
        // Stops any closing overlay still playing from an earlier close, since the screen is
        // opening again.
        com.pelneto.collecteverything.client.gui.ClosingOverlay.cancel();
        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop = (this.height - PANEL_HEIGHT) / 2;

        // The grid sits 12 px in from each side, below the tab row plus a 6 px gap, and ends 8 px
        // above the footer: with PANEL_HEIGHT 237 it is 316 wide and 163 tall, starting 46 px
        // below panelTop.
        int gridX = panelLeft + 12;
        int gridY = panelTop + TABS_TOP + TAB_SIZE + 6;
        int gridW = PANEL_WIDTH - 24;
        int gridH = panelTop + PANEL_HEIGHT - FOOTER_HEIGHT - 8 - gridY;
        this.grid = new CollectionGridWidget(gridX, gridY, gridW, gridH);
        grid.setCategory(selected);
        addRenderableWidget(this.grid);

        int iconSize = 14;
        int gearX = panelLeft + 8;
        // Centres the 14 px icons in the 20 px footer, 3 px below its top edge.
        int iconY = panelTop + PANEL_HEIGHT - FOOTER_HEIGHT + (FOOTER_HEIGHT - iconSize) / 2;
        if (!offlineView) {
            addRenderableWidget(new GearButton(gearX, iconY, iconSize, () -> {
                com.pelneto.collecteverything.client.CollectSounds.playClick();
                if (this.minecraft != null) this.minecraft.setScreenAndShow(new SettingsScreen(this));
            }));
        }
        // Without the gear button the search icon takes its place at the left of the footer.
        int searchX = offlineView ? gearX : gearX + iconSize + 4;
        addRenderableWidget(new SearchButton(searchX, iconY, iconSize, () -> {
            com.pelneto.collecteverything.client.CollectSounds.playClick();
            if (this.minecraft != null) this.minecraft.setScreenAndShow(new SearchScreen(this));
        }));

        int recentBtnW = 60;
        int recentBtnH = 16;
        // The Activity button starts 6 px right of the search icon and is centred vertically in
        // the footer, 2 px below its top.
        int recentX = searchX + iconSize + 6;
        int recentY = panelTop + PANEL_HEIGHT - FOOTER_HEIGHT + (FOOTER_HEIGHT - recentBtnH) / 2;
        if (!offlineView) {
            var recentBtn = new com.pelneto.collecteverything.client.gui.CompactButton(
                    recentX, recentY, recentBtnW, recentBtnH,
                    net.minecraft.network.chat.Component.literal("Activity"),
                    () -> {
                        com.pelneto.collecteverything.client.CollectSounds.playClick();
                        if (this.minecraft != null) this.minecraft.setScreenAndShow(new RecentActivityScreen(this));
                    });
            recentBtn.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                    net.minecraft.network.chat.Component.literal("Show recent collection events")));
            addRenderableWidget(recentBtn);
        }

        // Leaderboard appears only when the client state reports both together mode and the
        // leaderboard as enabled; in offline view it moves into the Activity button's slot.
        if (com.pelneto.collecteverything.client.ClientCollectionState.isTogetherMode()
                && com.pelneto.collecteverything.client.ClientCollectionState.isLeaderboardEnabled()) {
            int leaderboardBtnW = 88;
            int leaderboardX = offlineView ? recentX : recentX + recentBtnW + 6;
            var leaderboardBtn = new com.pelneto.collecteverything.client.gui.CompactButton(
                    leaderboardX, recentY, leaderboardBtnW, recentBtnH,
                    net.minecraft.network.chat.Component.literal("Leaderboard"),
                    () -> {
                        com.pelneto.collecteverything.client.CollectSounds.playClick();
                        if (this.minecraft != null) this.minecraft.setScreenAndShow(new LeaderboardScreen(this));
                    });
            leaderboardBtn.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                    net.minecraft.network.chat.Component.literal("Player rankings based on who was first to collect entries")));
            addRenderableWidget(leaderboardBtn);
        }

        if (offlineView) {
            int backBtnW = 80;
            int backBtnH = 20;
            int backX = panelLeft + (PANEL_WIDTH - backBtnW) / 2;
            // The Back button sits 8 px below the panel's bottom edge, outside the panel,
            // horizontally centred.
            int backY = panelTop + PANEL_HEIGHT + 8;
            var backBtn = new com.pelneto.collecteverything.client.gui.CompactButton(
                    backX, backY, backBtnW, backBtnH,
                    net.minecraft.network.chat.Component.literal("Back"),
                    () -> { com.pelneto.collecteverything.client.CollectSounds.playClick(); beginClose(); });
            backBtn.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                    net.minecraft.network.chat.Component.literal("Return to the world list")));
            addRenderableWidget(backBtn);
        }

        // The first init starts the animation from now. Later inits, such as after a resize,
        // backdate the start by ANIM_MS so the next frame computes t = 1 and the panel appears
        // fully open without replaying the sound.
        if (!openAnimPlayed) {
            phaseStartMs = System.currentTimeMillis();
            openProgress = 0f;
            CollectSounds.playOpen();
            openAnimPlayed = true;
        } else {

            phaseStartMs = System.currentTimeMillis() - ANIM_MS;
            openProgress = 1f;
        }
    }

    @Override
    public boolean isPauseScreen() {

        return true;
    }

    /**
     * Escape is handled in keyPressed through beginClose instead of the framework's close path.
     */
    @Override
    public boolean shouldCloseOnEsc() {

        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Offline with no loaded level, the title-screen panorama is drawn (any failure there is
        // ignored) and dimmed with 50% black; offline with a level falls back to the default
        // background.
        if (offlineView) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) {
                try { extractPanorama(graphics, partialTick); } catch (Throwable ignored) {}
                graphics.fill(0, 0, this.width, this.height, 0x80000000);
                return;
            }
            super.extractBackground(graphics, mouseX, mouseY, partialTick);
            return;
        }
        // Online the dimming fades in with the animation: openProgress 0.5 gives alpha 64, i.e.
        // 0x40000000, reaching 128 when fully open.
        int alpha = (int) (Math.min(1f, openProgress) * 128);
        graphics.fill(0, 0, this.width, this.height, alpha << 24);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Example at 140 ms: t = 0.5, ease = 1 - 0.5³ = 0.875, so the panel sits 0.125 of half the
        // screen height lower and is scaled to 0.98125.
        long elapsed = System.currentTimeMillis() - phaseStartMs;
        float t = Math.min(1f, elapsed / (float) ANIM_MS);
        float ease = easeOutCubic(t);
        openProgress = ease;

        float yOffset = (1f - ease) * (this.height / 2.0f);
        float scale = 0.85f + 0.15f * ease;

        this.extractBackground(graphics, mouseX, mouseY, partialTick);

        // Scales around the screen centre (translate to centre, scale, translate back) plus the
        // vertical slide, so everything until popMatrix, including footer and badge, animates
        // together.
        var pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(this.width / 2.0f, this.height / 2.0f + yOffset);
        pose.scale(scale, scale);
        pose.translate(-this.width / 2.0f, -this.height / 2.0f);

        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop = (this.height - PANEL_HEIGHT) / 2;
        drawPanel(graphics, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);
        drawTitle(graphics, panelLeft, panelTop);
        drawTabs(graphics, panelLeft, panelTop, mouseX, mouseY);

        // Widgets, including the grid, are drawn only once the eased progress passes 0.4, about 44
        // ms into the 280 ms animation.
        if (openProgress > 0.4f) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        int reg = ClientCollectionState.totalRegistered(selected);
        int got = ClientCollectionState.totalCollected(selected);
        // Integer percent, rounded down; zero registered entries yields 0 instead of dividing by
        // zero. For example 5 of 7 gives 500 / 7 = 71.
        int pct = reg == 0 ? 0 : (got * 100) / reg;
        String stat = got + " / " + reg + "  (" + pct + "%)";
        int statY = panelTop + PANEL_HEIGHT - FOOTER_HEIGHT + 6;
        // Right-aligned 12 px from the panel's right edge.
        graphics.text(this.font, stat,
                panelLeft + PANEL_WIDTH - font.width(stat) - 12, statY,
                0xFFFFFFFF, true);
        // A 1 px separator across the top of the footer, then a 4 px strip in the selected
        // category's colour down its left side.
        int barY = panelTop + PANEL_HEIGHT - FOOTER_HEIGHT;
        graphics.fill(panelLeft + 1, barY,
                panelLeft + PANEL_WIDTH - 1, barY + 1,
                0x55FFFFFF);
        graphics.fill(panelLeft + 1, barY,
                panelLeft + 5, barY + FOOTER_HEIGHT - 1,
                selected.color());

        drawOverallPercent(graphics, panelLeft, panelTop);

        // A cluster tooltip from the grid takes precedence; the per-entry tooltip is used only
        // when there is none and an entry is hovered.
        java.util.List<net.minecraft.network.chat.Component> clusterTip =
                grid != null ? grid.hoveredClusterTooltip() : null;
        if (clusterTip != null) {
            graphics.setTooltipForNextFrame(this.font, clusterTip,
                    java.util.Optional.empty(), mouseX, mouseY);
        } else {
            Identifier hovered = grid != null ? grid.hoveredId() : null;
            if (hovered != null) {
                boolean collected = ClientCollectionState.isCollected(selected, hovered);
                graphics.setTooltipForNextFrame(this.font,
                        EntryRenderer.tooltip(selected, hovered, collected),
                        java.util.Optional.empty(), mouseX, mouseY);
            }
        }

        pose.popMatrix();
    }

    /**
     * Gives the stack healing potion contents looked up from the potion registry; if the lookup
     * finds nothing or anything throws, the stack is left unchanged.
     */
    private static void applyHealingPotionContents(net.minecraft.world.item.ItemStack stack) {
        try {
            Identifier healing = Identifier.withDefaultNamespace("healing");
            net.minecraft.core.Holder.Reference<net.minecraft.world.item.alchemy.Potion> ref =
                    net.minecraft.core.registries.BuiltInRegistries.POTION.get(healing).orElse(null);
            if (ref != null) {
                stack.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS,
                        new net.minecraft.world.item.alchemy.PotionContents(ref));
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Width of all tabs plus the gaps between them; e.g. six categories give 6 * 24 + 5 * 2 = 154.
     */
    private static int tabsRowWidth() {
        int n = CollectionCategory.values().length;
        return n * TAB_SIZE + Math.max(0, n - 1) * TAB_GAP;
    }

    /**
     * Tabs form one row centred in the panel; with a 154 px row, tab i starts at panelLeft + 93 +
     * 26 * i.
     */
    private static int tabX(int panelLeft, int i) {
        int rowW = tabsRowWidth();
        int rowLeft = panelLeft + (PANEL_WIDTH - rowW) / 2;
        return rowLeft + i * (TAB_SIZE + TAB_GAP);
    }

    private void drawTabs(GuiGraphicsExtractor graphics, int panelLeft, int panelTop, int mouseX, int mouseY) {
        CollectionCategory[] cats = CollectionCategory.values();
        int y = panelTop + TABS_TOP;
        // Cleared before drawing so drawTab can set it for the tab under the mouse; the tooltip is
        // queued after all tabs are drawn.
        hoveredTab = null;
        for (int i = 0; i < cats.length; i++) {
            int x = tabX(panelLeft, i);
            drawTab(graphics, x, y, TAB_SIZE, TAB_SIZE, cats[i], cats[i] == selected, mouseX, mouseY);
        }
        if (hoveredTab != null) {
            graphics.setTooltipForNextFrame(this.font, hoveredTab.label(),
                    mouseX, mouseY);
        }
    }

    private void drawTitle(GuiGraphicsExtractor g, int panelLeft, int panelTop) {
        // Draws the title centred above the panel at 1.6x scale, its bottom 4 px above the panel
        // top; the shift by half the unscaled width is applied after scaling, so it centres the
        // scaled text.
        final float TITLE_SCALE = 1.6f;
        final int TITLE_GAP_ABOVE_PANEL = 4;

        int titleWidth = this.font.width(this.title);

        float screenCenterX = panelLeft + PANEL_WIDTH / 2.0f;
        float screenY = panelTop - this.font.lineHeight * TITLE_SCALE
                - TITLE_GAP_ABOVE_PANEL;

        var pose = g.pose();
        pose.pushMatrix();
        pose.translate(screenCenterX, screenY);
        pose.scale(TITLE_SCALE, TITLE_SCALE);
        pose.translate(-titleWidth / 2.0f, 0f);
        g.text(this.font, this.title, 0, 0, 0xFFFFFFFF, true);
        pose.popMatrix();
    }

    private void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        int border = com.pelneto.collecteverything.client.ClientSettings.menuColor().borderColor();
        int fill = panelFillColor();
        // Shadow offset 4 px down and right at 50% black, then the fill, then a 1 px border on
        // each edge drawn over it.
        g.fill(x + 4, y + 4, x + w + 4, y + h + 4, 0x80000000);
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }

    private void drawTab(GuiGraphicsExtractor g, int x, int y, int w, int h,
                         CollectionCategory cat, boolean active, int mouseX, int mouseY) {
        final int ACTIVE_TAB_LIFT = 3;
        // The active tab grows 3 px upward; its hover area includes the lift, while mouseClicked
        // tests only the unlifted square.
        int topY = active ? y - ACTIVE_TAB_LIFT : y;
        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= topY && mouseY < y + h;
        if (hovered) hoveredTab = cat;

        int catColor = cat.color();
        int color;
        // Active: category colour darkened to 65%; otherwise the menu theme's hover or base tab
        // colour.
        if (active) {
            color = mixWithBlack(catColor, 0.65f);
        } else if (hovered) {
            color = com.pelneto.collecteverything.client.ClientSettings.menuColor().tabHoverColor();
        } else {
            color = com.pelneto.collecteverything.client.ClientSettings.menuColor().tabBaseColor();
        }
        g.fill(x, topY, x + w, y + h, color);

        if (active) {
            // A 2 px underline in full category colour marks the active tab.
            g.fill(x, y + h - 2, x + w, y + h, catColor);
        }

        int iconSize = 16;
        int ix = x + (w - iconSize) / 2;

        int tabHeight = (y + h) - topY;
        // Centres the 16 px icon in the tab's drawn height, one pixel higher for the active tab.
        int iy = topY + (tabHeight - iconSize) / 2 - (active ? 1 : 0);
        try {
            var style = com.pelneto.collecteverything.client.ClientSettings.tabIconStyle();
            // SIMPLISTIC uses the tab sprite; MINECRAFT uses its own sprite when the category has
            // one; otherwise an item icon is drawn, taken from minecraftIcon for MINECRAFT and
            // iconId for other styles.
            if (style == com.pelneto.collecteverything.client.TabIconStyle.SIMPLISTIC) {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, cat.tabSprite(), ix, iy, iconSize, iconSize);
            } else if (style == com.pelneto.collecteverything.client.TabIconStyle.MINECRAFT
                    && cat.minecraftSprite() != null) {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, cat.minecraftSprite(), ix, iy, iconSize, iconSize);
            } else {
                Identifier itemId = (style == com.pelneto.collecteverything.client.TabIconStyle.MINECRAFT)
                        ? cat.minecraftIcon() : cat.iconId();
                Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
                if (item != null) {
                    ItemStack stack = new ItemStack(item);

                    // Under the MINECRAFT style the effects tab's item gets healing potion
                    // contents before drawing.
                    if (style == com.pelneto.collecteverything.client.TabIconStyle.MINECRAFT
                            && cat == com.pelneto.collecteverything.data.CollectionCategory.EFFECTS) {
                        applyHealingPotionContents(stack);
                    }
                    g.item(stack, ix, iy);
                } else {
                    g.blitSprite(RenderPipelines.GUI_TEXTURED, cat.tabSprite(), ix, iy, iconSize, iconSize);
                }
            }
        } catch (Throwable ignored) {
            g.fill(ix, iy, ix + iconSize, iy + iconSize, catColor);
        }
    }

    private void drawOverallPercent(GuiGraphicsExtractor g, int panelLeft, int panelTop) {
        // Sums across all categories, so the badge shows overall completion rather than the
        // selected tab's.
        int totalReg = 0;
        int totalGot = 0;
        for (CollectionCategory c : CollectionCategory.values()) {
            totalReg += ClientCollectionState.totalRegistered(c);
            totalGot += ClientCollectionState.totalCollected(c);
        }
        int pct = totalReg == 0 ? 0 : (totalGot * 100) / totalReg;
        String label = "Overall  " + pct + "%";
        int textW = this.font.width(label);
        int padX = 6;
        int padY = 3;
        int boxW = textW + padX * 2;
        // The box is 8 px of text height plus 3 px padding above and below, placed 8 px in from
        // the panel's right edge and 4 px above its top, overlapping the border.
        int boxH = 8 + padY * 2;
        int boxX = panelLeft + PANEL_WIDTH - boxW - 8;
        int boxY = panelTop - 4;
        int fill = com.pelneto.collecteverything.client.ClientSettings.menuColor().tabBaseColor();
        int border = com.pelneto.collecteverything.client.ClientSettings.menuColor().borderColor();
        g.fill(boxX, boxY, boxX + boxW, boxY + boxH, fill);
        g.fill(boxX, boxY, boxX + boxW, boxY + 1, border);
        g.fill(boxX, boxY + boxH - 1, boxX + boxW, boxY + boxH, border);
        g.fill(boxX, boxY, boxX + 1, boxY + boxH, border);
        g.fill(boxX + boxW - 1, boxY, boxX + boxW, boxY + boxH, border);
        g.text(this.font, net.minecraft.network.chat.Component.literal(label),
                boxX + padX, boxY + padY, 0xFFFFFFFF, true);
    }

    private int panelFillColor() {
        return com.pelneto.collecteverything.client.ClientSettings.menuColor().color();
    }

    /**
     * Scales each colour channel by factor and keeps alpha, truncating: 0xFF80C040 at 0.65 becomes
     * 0xFF537C29.
     */
    private static int mixWithBlack(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int r = (int) (((argb >>> 16) & 0xFF) * factor);
        int gr = (int) (((argb >>> 8) & 0xFF) * factor);
        int b = (int) ((argb & 0xFF) * factor);
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop = (this.height - PANEL_HEIGHT) / 2;
        // Same tab geometry as drawTabs; a click on any tab is consumed even if it is already
        // selected, and only a change re-targets the grid and plays the click.
        CollectionCategory[] cats = CollectionCategory.values();
        int y = panelTop + TABS_TOP;
        for (int i = 0; i < cats.length; i++) {
            int x = tabX(panelLeft, i);
            if (mouseX >= x && mouseX < x + TAB_SIZE && mouseY >= y && mouseY < y + TAB_SIZE) {
                if (cats[i] != selected) {
                    selected = cats[i];
                    grid.setCategory(selected);
                    CollectSounds.playClick();
                }
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();

        // The open-collection key is matched by raw key code against its current binding; the
        // inventory key uses the options' own matcher.
        com.mojang.blaze3d.platform.InputConstants.Key bound =
                net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper
                        .getBoundKeyOf(KeyBindings.OPEN_COLLECTION);
        boolean openKey = bound != null && keyCode == bound.getValue();
        boolean inventoryKey = minecraft != null
                && minecraft.options != null
                && minecraft.options.keyInventory.matches(event);
        // Escape, the open key and the inventory key all close through beginClose.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || openKey || inventoryKey) {
            beginClose();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Does nothing; beginClose is this screen's close path.
     */
    @Override
    public void onClose() {

    }

    private void beginClose() {
        // Offline: pops the offline snapshot and returns without the closing overlay; a
        // SelectWorldScreen parent is replaced by a new one built over its lastScreen.
        if (offlineView) {
            ClientCollectionState.popOfflineSnapshot();
            CollectSounds.playClose();
            if (this.minecraft != null) {
                if (parent instanceof net.minecraft.client.gui.screens.worldselection.SelectWorldScreen sws) {
                    this.minecraft.setScreenAndShow(
                            new net.minecraft.client.gui.screens.worldselection.SelectWorldScreen(sws.lastScreen));
                } else {
                    this.minecraft.setScreenAndShow(parent);
                }
            }
            return;
        }
        long now = System.currentTimeMillis();
        // Progress of the opening animation at this instant, so closing mid-open hands
        // ClosingOverlay a partial value (140 ms gives 0.875); once fully open it is 1.
        float openT = Math.min(1f, (now - phaseStartMs) / (float) ANIM_MS);
        float openEase = easeOutCubic(openT);
        ClosingOverlay.start(selected, openEase);
        CollectSounds.playClose();
        if (this.minecraft != null) {
            // A creative inventory parent is rebuilt from the current player, connection features
            // and operator-tab option; any other parent is shown again as is.
            if (parent instanceof CreativeModeInventoryScreen
                    && minecraft.player != null
                    && minecraft.getConnection() != null) {
                this.minecraft.setScreenAndShow(new CreativeModeInventoryScreen(
                        minecraft.player,
                        minecraft.getConnection().enabledFeatures(),
                        minecraft.options.operatorItemsTab().get()));
            } else {
                this.minecraft.setScreenAndShow(parent);
            }
        }
    }

    /**
     * Eases out, fast at first and slowing near the end; t = 0 gives 0 and t = 1 gives 1.
     */
    private static float easeOutCubic(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }
}
