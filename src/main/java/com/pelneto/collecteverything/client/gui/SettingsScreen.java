package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ClientCollectionState;
import com.pelneto.collecteverything.client.ClientSettings;
import com.pelneto.collecteverything.client.CollectSounds;
import com.pelneto.collecteverything.client.MenuColor;
import com.pelneto.collecteverything.client.ScaleCap;
import com.pelneto.collecteverything.client.TabIconStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.lwjgl.glfw.GLFW;

/**
 * In-game settings for the mod. Each row pairs a label with the control on the right and a
 * hover tooltip describing the setting.
 *
 * <p>Operator-only rows (mode toggle, resync, reload, leaderboard visibility) only render for
 * ops; the variant tier rows render for ops and singleplayer hosts. Everyone else sees the
 * personal settings, plus Reset unless in together mode. Rows are split into pages with a
 * Prev/Next strip when they don't fit on one.
 *
 * <p>Press Esc or click "Done" to return to the parent screen.
 */
public class SettingsScreen extends Screen {
    private static final int PANEL_WIDTH = 312;
    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_COL_WIDTH = 110;
    private static final int CONTROL_WIDTH = 150;
    private static final int RESET_SIZE = 14;
    private static final int RESET_GAP = 6;
    /**
     * Width of the "−" / "+" stepper buttons on either side of a cycle; the cycle in the
     * middle gets the rest of the control width.
     */
    private static final int STEPPER_BTN_WIDTH = 14;
    private static final int STEPPER_GAP = 2;
    /**
     * This works out to 150 − 2 × 14 − 2 × 2 = 118 px, so [−], the cycle and [+] with their gaps
     * exactly fill CONTROL_WIDTH.
     */
    private static final int STEPPER_CYCLE_WIDTH =
            CONTROL_WIDTH - STEPPER_BTN_WIDTH * 2 - STEPPER_GAP * 2;
    private static final int TOOLTIP_TITLE = 0xFFFFE082;
    private static final int TOOLTIP_BODY  = 0xFFB0C4DE;
    /** Maximum number of rows that fit before pagination kicks in. */
    private static final int ROWS_PER_PAGE = 8;

    private final Screen parent;
    /** Labels stored for the render pass — tooltips are bound directly to each widget. */
    private final List<String> labels = new ArrayList<>();
    /** Panel height, recomputed in {@link #init()} from the rows on the current page. */
    private int panelHeight = 296;
    /** Currently-displayed page (0-indexed). Defensive clamp on every rebuild. */
    private int currentPage = 0;
    /** Snapshot of operator state at last {@link #init()} — used by {@link #tick()} to rebuild when it changes. */
    private boolean lastInitIsOp;
    /** Snapshot of together-mode at last {@link #init()} — used by {@link #tick()} to rebuild when it changes. */
    private boolean lastInitTogether;

    public SettingsScreen(Screen parent) {
        super(Component.literal("Collect Everything Settings").withStyle(ChatFormatting.BOLD));
        this.parent = parent;
    }

    /** Pauses the game only when the parent screen does. */
    @Override public boolean isPauseScreen() {
        // A null parent counts as not pausing.
        return parent != null && parent.isPauseScreen();
    }

    /**
     * Looks up the operator flag from {@link ClientCollectionState}. Only the server knows
     * live permissions, but this is accurate enough for gating operator-only controls in this UI.
     */
    private boolean isOperator() {
        return ClientCollectionState.isOperator();
    }

    /**
     * Background tick — re-inits the screen when the server has flipped the operator state or
     * the together-mode flag since this screen was opened. This handles the case where the
     * player opened Settings before the server pushed op-flag (or mode) permissions and the
     * push arrived while the screen was still open. Without this, op-only controls stay
     * hidden (and the Reset Collection button stays hidden, and the Mode toggle is missing)
     * until the player closes and reopens Settings.
     */
    @Override
    public void tick() {
        super.tick();
        boolean liveIsOp = ClientCollectionState.isOperator();
        boolean liveTogether = ClientCollectionState.isTogetherMode();
        // init() refreshes both snapshots, so each server-side change triggers exactly one rebuild
        // rather than one every tick.
        if (liveIsOp != lastInitIsOp || liveTogether != lastInitTogether) {
            rebuildWidgets();
        }
    }

    @Override
    protected void init() {
        // rebuildWidgets() runs init() again. Without clearing, labels from the previous page
        // would pile up and the render loop would draw them below the panel.
        labels.clear();
        boolean isOp = isOperator();
        // In together mode only operators can reset; in solo each player can reset their own.
        // Hide the button entirely for non-ops in together mode.
        boolean canReset = !ClientCollectionState.isTogetherMode() || isOp;
        // Refresh op-flag snapshot for tick()'s change detection.
        lastInitIsOp = isOp;
        lastInitTogether = ClientCollectionState.isTogetherMode();
        // In singleplayer the player runs the server, so the variant-tier section is shown
        // even without the operator role.
        boolean canTuneVariants = isOp || (minecraft != null && minecraft.hasSingleplayerServer());

        // Layout: ROWS_PER_PAGE rows per page, then a Prev/Next strip on the bottom row when
        // there's more than one page.
        int rowCount = computeRowCount();
        // This is ceiling division, never below one page. For example, 13 rows give (13 + 7) / 8 =
        // 2 pages, and the largest set of 16 rows also gives 2.
        final int totalPages = Math.max(1, (rowCount + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
        // The row count can shrink between rebuilds, for example when the op flag or together mode
        // flips. The stored page could then point past the last page, so it is pulled back into
        // range here.
        if (currentPage >= totalPages) currentPage = totalPages - 1;
        if (currentPage < 0) currentPage = 0;
        // The visible window is the half-open range [pageStart, pageEnd). For example, page 1 of
        // 13 rows shows rows 8 to 12.
        final int pageStart = currentPage * ROWS_PER_PAGE;
        final int pageEnd = Math.min(pageStart + ROWS_PER_PAGE, rowCount);
        final boolean hasPageNav = totalPages > 1;
        // With pagination a full page of rows is reserved so the nav strip stays in place;
        // otherwise the panel fits the rows shown.
        int rowsToReserve = hasPageNav ? ROWS_PER_PAGE : (pageEnd - pageStart);
        // Height is the 36 px header, the reserved rows, a 12 px gap, the 20 px Done button, an 8
        // px bottom margin and a 24 px nav strip when paginated. For example, 8 reserved rows with
        // nav give 36 + 192 + 12 + 20 + 8 + 24 = 292.
        panelHeight = 36 + rowsToReserve * ROW_HEIGHT + 12 + 20 + 8 + (hasPageNav ? 24 : 0);

        int panelLeft = (width - PANEL_WIDTH) / 2;
        int panelTop  = (height - panelHeight) / 2;
        int controlX  = panelLeft + LABEL_COL_WIDTH + 12;
        // Reset button sits to the right of the control with a consistent gap so all per-row
        // Reset buttons line up vertically.
        int resetX    = controlX + CONTROL_WIDTH + RESET_GAP;
        // Rows start 36 px below the panel top. extractRenderState() uses the same offset for
        // labels, so labels and controls line up.
        int rowY      = panelTop + 36;

        // Each block below is gated to render only when its row index falls inside
        // [pageStart, pageEnd).
        int rowIdx = 0;
        // Off-page rows are skipped entirely so they don't register widgets or labels.

        // Row 1 — Grid Width [-] [N] [+] [↺]
        if (rowIdx >= pageStart && rowIdx < pageEnd) {
            java.util.List<Integer> opts = new java.util.ArrayList<>();
            // The range is inclusive at both ends, so the stepper can reach MAX_GRID_WIDTH itself.
            for (int i = ClientSettings.MIN_GRID_WIDTH; i <= ClientSettings.MAX_GRID_WIDTH; i++) opts.add(i);
            final CycleCompactButton<Integer> gridButton = addStepperRow(controlX, rowY, opts,
                    ClientSettings.gridWidth(),
                    v -> Component.literal(v + " across"),
                    v -> tooltip("Grid Width", "How many columns the collection grid shows. "
                            + "More columns means smaller-feeling cells but you see more at once."),
                    v -> { ClientSettings.setGridWidth(v); CollectSounds.playClick(); });
            // The 14 px reset button sits 3 px down, so it is centered against the 20 px control
            // ((20 − 14) / 2 = 3). resetX is panelLeft + 278, so it ends 20 px inside the 312 px
            // panel.
            addRenderableWidget(new ResetButton(resetX, rowY + 3, RESET_SIZE,
                    () -> ClientSettings.gridWidth() == ClientSettings.DEFAULT_GRID_WIDTH,
                    () -> { gridButton.setValue(ClientSettings.DEFAULT_GRID_WIDTH); CollectSounds.playClick(); }));
            labels.add("Grid Width");
            rowY += ROW_HEIGHT;
        }
        rowIdx++;

        // Row 2 — GUI Scale Cap [-] [N] [+] [↺]
        if (rowIdx >= pageStart && rowIdx < pageEnd) {
            java.util.List<Integer> levels = new java.util.ArrayList<>();
            for (int i = ClientSettings.MIN_GUI_SCALE_CAP; i <= ClientSettings.MAX_GUI_SCALE_CAP; i++) levels.add(i);
            final CycleCompactButton<Integer> capButton = addStepperRow(controlX, rowY, levels,
                    ClientSettings.guiScaleCap(),
                    v -> Component.literal(v == 0 ? "Off" : String.valueOf(v)),
                    v -> tooltip("GUI Scale Cap", "The largest GUI Scale the mod's own screens use, "
                            + "so the collection menu doesn't get oversized at GUI Scale 5/6 (or a high "
                            + "\"Auto\"). \"Off\" follows your game's GUI Scale exactly."),
                    v -> {
                        ClientSettings.setGuiScaleCap(v);
                        // The scale cap is applied to this open screen right away through the
                        // client, not only on the next screen.
                        if (minecraft != null) minecraft.execute(() -> ScaleCap.reapply(this));
                        CollectSounds.playClick();
                    });
            addRenderableWidget(new ResetButton(resetX, rowY + 3, RESET_SIZE,
                    () -> ClientSettings.guiScaleCap() == ClientSettings.DEFAULT_GUI_SCALE_CAP,
                    () -> { capButton.setValue(ClientSettings.DEFAULT_GUI_SCALE_CAP); CollectSounds.playClick(); }));
            labels.add("GUI Scale Cap");
            rowY += ROW_HEIGHT;
        }
        rowIdx++;

        // Row 3 — Menu Color [-] [cycle] [+] [↺]
        if (rowIdx >= pageStart && rowIdx < pageEnd) {
            final CycleCompactButton<MenuColor> colorButton = addStepperRow(controlX, rowY,
                    java.util.Arrays.asList(MenuColor.values()),
                    ClientSettings.menuColor(),
                    MenuColor::label,
                    c -> tooltip("Menu Color", "Tint for the collection panel background. "
                            + "All options are dark to keep the GUI readable."),
                    c -> { ClientSettings.setMenuColor(c); CollectSounds.playClick(); });
            addRenderableWidget(new ResetButton(resetX, rowY + 3, RESET_SIZE,
                    () -> ClientSettings.menuColor() == MenuColor.DEFAULT,
                    () -> { colorButton.setValue(MenuColor.DEFAULT); CollectSounds.playClick(); }));
            labels.add("Menu Color");
            rowY += ROW_HEIGHT;
        }
        rowIdx++;

        // Row 4 — Tab Icon Style [-] [cycle] [+] [↺]
        if (rowIdx >= pageStart && rowIdx < pageEnd) {
            final CycleCompactButton<TabIconStyle> tabIconButton = addStepperRow(controlX, rowY,
                    java.util.Arrays.asList(TabIconStyle.values()),
                    ClientSettings.tabIconStyle(),
                    TabIconStyle::label,
                    s -> tooltip("Tab Icon Style", "Choose how the icons in the main collection tab strip "
                            + "are drawn. ",
                            "Simplistic: flat custom sprites. Badges: the mod's per-tab badge items. ",
                            "Minecraft: the original vanilla items (grass block, diamond, …)."),
                    s -> { ClientSettings.setTabIconStyle(s); CollectSounds.playClick(); });
            addRenderableWidget(new ResetButton(resetX, rowY + 3, RESET_SIZE,
                    () -> ClientSettings.tabIconStyle() == ClientSettings.DEFAULT_TAB_ICON_STYLE,
                    () -> { tabIconButton.setValue(ClientSettings.DEFAULT_TAB_ICON_STYLE); CollectSounds.playClick(); }));
            labels.add("Tab Icon Style");
            rowY += ROW_HEIGHT;
        }
        rowIdx++;

        // Row 5 — Notifications [toggle] [↺]
        if (rowIdx >= pageStart && rowIdx < pageEnd) {
            final CycleCompactButton<Boolean> notifButton = boolButton(controlX, rowY,
                    ClientSettings.notificationsEnabled(),
                    tooltip("Notifications", "Show the toast popup at the top of the screen when you "
                            + "collect something new. ",
                            "Off keeps the green-outline / sound feedback but skips the toast."),
                    v -> { ClientSettings.setNotificationsEnabled(v); CollectSounds.playClick(); });
            // boolButton() only builds the widget. Unlike addStepperRow(), the caller has to
            // register it, or the toggle would never appear or take clicks.
            addRenderableWidget(notifButton);
            addRenderableWidget(new ResetButton(resetX, rowY + 3, RESET_SIZE,
                    ClientSettings::notificationsEnabled,
                    () -> { notifButton.setValue(true); CollectSounds.playClick(); }));
            labels.add("Notifications");
            rowY += ROW_HEIGHT;
        }
        rowIdx++;

        // Row 6 — Notification Time [-] [N sec] [+] [↺]
        if (rowIdx >= pageStart && rowIdx < pageEnd) {
            List<Integer> tenthOptions = new java.util.ArrayList<>();
            for (int v = ClientSettings.MIN_NOTIFICATION_DURATION_TENTHS; v <= ClientSettings.MAX_NOTIFICATION_DURATION_TENTHS;
                    v += ClientSettings.NOTIFICATION_DURATION_STEP_TENTHS) tenthOptions.add(v);
            // The stored value is snapped so the initial value is one of the listed options. An
            // off-step stored value would otherwise match no entry in tenthOptions.
            final CycleCompactButton<Integer> durationButton = addStepperRow(controlX, rowY, tenthOptions,
                    snapToStep(ClientSettings.notificationDurationTenths()),
                    v -> Component.literal(formatTenths(v)),
                    v -> tooltip("Notification Time", "How long each notification stays on screen at the top "
                            + "before sliding out. ",
                            "The drop-in and slide-out animations add ~0.6s on top of this hold time."),
                    v -> { ClientSettings.setNotificationDurationTenths(v); CollectSounds.playClick(); });
            addRenderableWidget(new ResetButton(resetX, rowY + 3, RESET_SIZE,
                    () -> ClientSettings.notificationDurationTenths() == ClientSettings.DEFAULT_NOTIFICATION_DURATION_TENTHS,
                    () -> { durationButton.setValue(ClientSettings.DEFAULT_NOTIFICATION_DURATION_TENTHS); CollectSounds.playClick(); }));
            labels.add("Notification Time");
            rowY += ROW_HEIGHT;
        }
        rowIdx++;

        // Row 7 — Sound Effects [toggle] [↺]
        if (rowIdx >= pageStart && rowIdx < pageEnd) {
            final CycleCompactButton<Boolean> soundButton = boolButton(controlX, rowY,
                    ClientSettings.soundsEnabled(),
                    tooltip("Sound Effects", "Play UI clicks, collection chimes, and panel open/close sounds. ",
                            "Off mutes everything this mod produces."),
                    v -> { ClientSettings.setSoundsEnabled(v); if (v) CollectSounds.playClick(); });
            addRenderableWidget(soundButton);
            addRenderableWidget(new ResetButton(resetX, rowY + 3, RESET_SIZE,
                    ClientSettings::soundsEnabled,
                    () -> { soundButton.setValue(true); CollectSounds.playClick(); }));
            labels.add("Sound Effects");
            rowY += ROW_HEIGHT;
        }
        rowIdx++;

        // Row 8 — Advanced Tooltips [toggle] [↺]
        if (rowIdx >= pageStart && rowIdx < pageEnd) {
            final CycleCompactButton<Boolean> advButton = boolButton(controlX, rowY,
                    ClientSettings.advancedTooltips(),
                    tooltip("Advanced Tooltips", "Show the raw 'minecraft:sea_pickle'-style id under "
                            + "each entry's name in the grid tooltip. ",
                            "Off hides them for a cleaner look."),
                    v -> { ClientSettings.setAdvancedTooltips(v); CollectSounds.playClick(); });
            addRenderableWidget(advButton);
            addRenderableWidget(new ResetButton(resetX, rowY + 3, RESET_SIZE,
                    () -> !ClientSettings.advancedTooltips(),
                    () -> { advButton.setValue(false); CollectSounds.playClick(); }));
            labels.add("Advanced Tooltips");
            rowY += ROW_HEIGHT;
        }
        rowIdx++;

        // Row 9 — Collapsible Groups [toggle] [↺]
        if (rowIdx >= pageStart && rowIdx < pageEnd) {
            final CycleCompactButton<Boolean> groupsButton = boolButton(controlX, rowY,
                    ClientSettings.collapsibleVariantGroups(),
                    tooltip("Collapsible Groups", "Group high-variant mobs (tropical fish, horses, villagers, "
                            + "pandas, sheep, wolves, cats, llamas) into collapsible cells in the Entities "
                            + "tab. ",
                            "Off shows every variant as its own cell."),
                    v -> { ClientSettings.setCollapsibleVariantGroups(v); CollectSounds.playClick(); });
            addRenderableWidget(groupsButton);
            addRenderableWidget(new ResetButton(resetX, rowY + 3, RESET_SIZE,
                    ClientSettings::collapsibleVariantGroups,
                    () -> { groupsButton.setValue(true); CollectSounds.playClick(); }));
            labels.add("Collapsible Groups");
            rowY += ROW_HEIGHT;
        }
        rowIdx++;

        // Row 10 — Reset Collection (no reset button on this row — it's destructive and opens
        // a confirmation dialog). Hidden for non-ops in together mode.
        if (canReset) {
            if (rowIdx >= pageStart && rowIdx < pageEnd) {
                // Read once per init(). tick() rebuilds the screen when together mode flips, so
                // the label, tooltip and confirm-screen flag follow the current mode.
                final boolean teamReset = ClientCollectionState.isTogetherMode();
                String buttonLabel = teamReset ? "Reset Team" : "Reset";
                String tooltipBody = teamReset
                        ? "Wipes the ENTIRE TEAM's collection progress on this server. Every player "
                                + "loses their progress — not just you. "
                        : "Clears your collection progress for the current world. The master list of "
                                + "trackable entries isn't affected. ";
                CompactButton resetButton = new CompactButton(controlX, rowY, CONTROL_WIDTH, 20,
                        Component.literal(buttonLabel),
                        () -> {
                            minecraft.setScreenAndShow(new ConfirmResetScreen(this, teamReset));
                            CollectSounds.playClick();
                        });
                resetButton.setTooltip(Tooltip.create(tooltip("Reset Collection", tooltipBody,
                        "Asks for confirmation first.")));
                addRenderableWidget(resetButton);
                labels.add("Reset Collection");
                rowY += ROW_HEIGHT;
            }
            // rowIdx only advances when the Reset row exists. This matches the canReset term in
            // computeRowCount(), so later rows keep their page positions.
            rowIdx++;
        }

        // --- Operator-only rows below ---
        if (isOp) {
            // Row 11 — Mode [cycle]
            if (rowIdx >= pageStart && rowIdx < pageEnd) {
                // Changing mode only sends a command. The cycle's value reflects the server once
                // ClientCollectionState's together flag changes, and tick() then rebuilds the
                // screen.
                String currentMode = ClientCollectionState.isTogetherMode() ? "collect_together" : "collect_solo";
                CycleCompactButton<String> modeButton = new CycleCompactButton<>(controlX, rowY, CONTROL_WIDTH, 20,
                        java.util.Arrays.asList("collect_solo", "collect_together"),
                        currentMode,
                        s -> Component.literal(s.equals("collect_solo") ? "Solo" : "Together"),
                        s -> tooltip("Mode", s.equals("collect_solo")
                                ? "Solo: every player has their own collection log. "
                                + "Toggle to Together to share."
                                : "Together: every player on the server shares one collection. "
                                + "Toggle to Solo to split."),
                        s -> { sendCommand("collect_everything mode " + s); CollectSounds.playClick(); });
                addRenderableWidget(modeButton);
                labels.add("Mode");
                rowY += ROW_HEIGHT;
            }
            rowIdx++;

            // Row 12 — Sync [Resync][Reload]
            if (rowIdx >= pageStart && rowIdx < pageEnd) {
                // This is (150 − 4) / 2 = 73 px per button. Two halves plus the 4 px gap make
                // exactly 150, matching the full-width controls.
                int halfWidth = (CONTROL_WIDTH - 4) / 2;
                CompactButton resyncButton = new CompactButton(controlX, rowY, halfWidth, 20,
                        Component.literal("Resync"),
                        () -> { sendCommand("collect_everything resync"); CollectSounds.playClick(); });
                resyncButton.setTooltip(Tooltip.create(tooltip("Resync",
                        "Re-sends the full collection state from the server to every connected player. ",
                        "Useful if anyone's view looks out of date.")));
                addRenderableWidget(resyncButton);
                CompactButton reloadButton = new CompactButton(
                        controlX + halfWidth + 4, rowY, halfWidth, 20,
                        Component.literal("Reload"),
                        () -> { sendCommand("collect_everything reload"); CollectSounds.playClick(); });
                reloadButton.setTooltip(Tooltip.create(tooltip("Reload",
                        "Re-reads collect_everything.json from the config folder and re-syncs all players. ",
                        "Edit the file then click this to apply changes without restarting.")));
                addRenderableWidget(reloadButton);
                labels.add("Sync");
                rowY += ROW_HEIGHT;
            }
            rowIdx++;

            // Row 13 — Leaderboard [toggle]
            if (rowIdx >= pageStart && rowIdx < pageEnd) {
                // Like Mode, this row sends a command and reads its initial value from
                // ClientCollectionState. It has no per-row reset.
                CycleCompactButton<Boolean> lbButton = boolButton(controlX, rowY,
                        ClientCollectionState.isLeaderboardEnabled(),
                        tooltip("Leaderboard", "Show the team Leaderboard panel for everyone (Together mode only). ",
                                "Tracking continues regardless — flipping this off just hides the UI."),
                        v -> { sendCommand("collect_everything leaderboard " + (v ? "on" : "off")); CollectSounds.playClick(); });
                addRenderableWidget(lbButton);
                labels.add("Leaderboard");
                rowY += ROW_HEIGHT;
            }
            rowIdx++;
        }

        // Variant tier rows are shown to ops and to singleplayer hosts.
        if (canTuneVariants) {
            if (rowIdx >= pageStart && rowIdx < pageEnd) {
                final CycleCompactButton<String> fishButton = new CycleCompactButton<>(controlX, rowY, CONTROL_WIDTH, 20,
                        java.util.Arrays.asList("single", "common", "all"),
                        ClientCollectionState.tropicalFishLevel(),
                        s -> Component.literal(Character.toUpperCase(s.charAt(0)) + s.substring(1)),
                        s -> tooltip("Fish Variants", "How many tropical fish to track: Single (one), Common "
                                + "(22 named), or All (3,072). Progress carries over between tiers."),
                        s -> { sendCommand("collect_everything fish " + s); CollectSounds.playClick(); });
                addRenderableWidget(fishButton);
                labels.add("Fish Variants");
                rowY += ROW_HEIGHT;
            }
            rowIdx++;

            if (rowIdx >= pageStart && rowIdx < pageEnd) {
                final CycleCompactButton<String> horseButton = new CycleCompactButton<>(controlX, rowY, CONTROL_WIDTH, 20,
                        java.util.Arrays.asList("single", "common", "all"),
                        ClientCollectionState.horseLevel(),
                        s -> Component.literal(Character.toUpperCase(s.charAt(0)) + s.substring(1)),
                        s -> tooltip("Horse Variants", "How many horse variants to track: Single (one), "
                                + "Common (7 coat colors), or All (35 color x markings). "
                                + "Progress carries over between tiers."),
                        s -> { sendCommand("collect_everything horse " + s); CollectSounds.playClick(); });
                addRenderableWidget(horseButton);
                labels.add("Horse Variants");
                rowY += ROW_HEIGHT;
            }
            rowIdx++;

            if (rowIdx >= pageStart && rowIdx < pageEnd) {
                final CycleCompactButton<String> sulfurButton = new CycleCompactButton<>(controlX, rowY, CONTROL_WIDTH, 20,
                        java.util.Arrays.asList("single", "common", "all"),
                        ClientCollectionState.sulfurCubeLevel(),
                        s -> Component.literal(Character.toUpperCase(s.charAt(0)) + s.substring(1)),
                        s -> tooltip("Sulfur Cube Variants", "How many sulfur cubes to track: Single (one), "
                                + "Common (12 archetypes), or All (per absorbed block). "
                                + "Progress carries over between tiers."),
                        s -> { sendCommand("collect_everything sulfur_cube " + s); CollectSounds.playClick(); });
                addRenderableWidget(sulfurButton);
                labels.add("Sulfur Cube Variants");
                rowY += ROW_HEIGHT;
            }
            rowIdx++;
        }

        // Prev / Next pagination strip — sits below the rows when there's more than one page.
        // Buttons disable (visually + functionally) at the boundary so the user can't paginate
        // past either end.
        if (hasPageNav) {
            // This has to match the navY computed in extractRenderState(), or the page indicator
            // would drift away from the Prev/Next buttons. It works out to 36 + 8 × 24 + 4 = 232
            // px below the panel top.
            int navY = panelTop + 36 + ROWS_PER_PAGE * ROW_HEIGHT + 4;
            int navBtnW = 60;
            // Prev sits 16 px from the left edge. Next sits at 312 − 60 − 16 = 236 px from panel
            // left, giving symmetric margins.
            int prevX = panelLeft + 16;
            int nextX = panelLeft + PANEL_WIDTH - navBtnW - 16;
            CompactButton prev = new CompactButton(prevX, navY, navBtnW, 20,
                    Component.literal("< Prev"), () -> {
                // The guard repeats the active flag below. rebuildWidgets() then re-runs init()
                // with the new page, which re-clamps the page and recomputes the window.
                if (currentPage > 0) { currentPage--; com.pelneto.collecteverything.client.CollectSounds.playClick(); rebuildWidgets(); }
            });
            // The button is disabled on the first page, and Next is disabled on the last, so
            // neither end can be passed.
            prev.active = currentPage > 0;
            addRenderableWidget(prev);
            CompactButton next = new CompactButton(nextX, navY, navBtnW, 20,
                    Component.literal("Next >"), () -> {
                if (currentPage < totalPages - 1) { currentPage++; com.pelneto.collecteverything.client.CollectSounds.playClick(); rebuildWidgets(); }
            });
            next.active = currentPage < totalPages - 1;
            addRenderableWidget(next);
        }

        // Done — centered near the panel bottom.
        final CompactButton doneButton = new CompactButton(panelLeft + (PANEL_WIDTH - 100) / 2,
                panelTop + panelHeight - 28, 100, 20,
                Component.literal("Done"),
                this::close);
        addRenderableWidget(doneButton);
    }

    /**
     * Returns the total number of settings rows the layout reserves vertical slots for.
     * Mirrors the row attachments in {@link #init()} so the pagination math stays in sync.
     */
    private int computeRowCount() {
        boolean isOp = isOperator();
        boolean canReset = !ClientCollectionState.isTogetherMode() || isOp;
        // Mirror init()'s canTuneVariants gate — singleplayer hosts count the tier rows even
        // without the operator role.
        boolean canTuneVariants = isOp || (minecraft != null && minecraft.hasSingleplayerServer());
        // 9 universal rows (grid, scale, color, tab icons, notif, duration, sound, advanced
        // tooltips, collapsible groups), plus optional Reset row, plus 3 op rows
        // (Mode / Sync / Leaderboard), plus 3 tier rows when canTuneVariants.
        return 9 + (canReset ? 1 : 0) + (isOp ? 3 : 0) + (canTuneVariants ? 3 : 0);
    }

    private int totalPagesForRender() {
        return Math.max(1, (computeRowCount() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
    }

    /**
     * Builds a row control composed of [−] [Cycle] [+]. The cycle displays the current value;
     * the −/+ step backward and forward through the values (grid width 4..9, scale cap 0..8,
     * notification tenths 5..50, …).
     *
     * Widgets are added to the screen here (so call sites stay one-liners) and the cycle is
     * returned for binding to its ResetButton's onClick Runnable.
     */
    private <T> CycleCompactButton<T> addStepperRow(int controlX, int rowY,
                                                    java.util.List<T> values, T initial,
                                                    Function<T, Component> labelFn,
                                                    Function<T, Component> tooltipFn,
                                                    Consumer<T> onChange) {
        // The cycle starts at controlX + 16 and [+] at controlX + 136. [+] therefore ends at
        // controlX + 150, flush with every other row's control.
        int cycleX = controlX + STEPPER_BTN_WIDTH + STEPPER_GAP;
        int plusX  = cycleX + STEPPER_CYCLE_WIDTH + STEPPER_GAP;
        CycleCompactButton<T> cycle = new CycleCompactButton<>(cycleX, rowY, STEPPER_CYCLE_WIDTH, 20,
                values, initial, labelFn, tooltipFn, onChange);
        CompactButton minus = new CompactButton(controlX, rowY, STEPPER_BTN_WIDTH, 20,
                Component.literal("−"),
                cycle::stepBackward);
        CompactButton plus = new CompactButton(plusX, rowY, STEPPER_BTN_WIDTH, 20,
                Component.literal("+"),
                cycle::stepForward);
        addRenderableWidget(minus);
        addRenderableWidget(cycle);
        addRenderableWidget(plus);
        return cycle;
    }

    /** ON/OFF toggle: green when on, red when off. Used by every boolean setting row. */
    private CycleCompactButton<Boolean> boolButton(int x, int y, boolean initial,
                                                   Component tooltip,
                                                   Consumer<Boolean> onChange) {
        return new CycleCompactButton<>(x, y, CONTROL_WIDTH, 20,
                java.util.Arrays.asList(true, false),
                initial,
                v -> Component.literal(v ? "ON" : "OFF").copy()
                        .withStyle(v ? ChatFormatting.GREEN : ChatFormatting.RED),
                v -> tooltip,
                onChange);
    }

    /**
     * Snaps a raw tenth-second value to a 5-tenth step in [5..50] so the cycle button's value
     * is always one of the 10 valid options; odd values (6, 27, etc.) are rebinned to the
     * nearest 0.5s.
     */
    private static Integer snapToStep(int tenths) {
        int step = ClientSettings.NOTIFICATION_DURATION_STEP_TENTHS;
        // This rounds half up to the nearest step before clamping. With a step of 5, 27 becomes
        // (27 + 2) / 5 × 5 = 25 and 28 becomes 30. Values outside the range are then clamped to
        // the min or max.
        int snapped = ((tenths + step / 2) / step) * step;
        return Math.max(ClientSettings.MIN_NOTIFICATION_DURATION_TENTHS,
                Math.min(ClientSettings.MAX_NOTIFICATION_DURATION_TENTHS, snapped));
    }

    /**
     * Formats a tenth-second duration as "X.Y secs" (or "X.Y sec" for 1.0), dropping the
     * decimal when the value is whole seconds (e.g. 30 → "3 secs", 33 → "3.3 secs").
     */
    private static String formatTenths(int tenths) {
        int whole = tenths / 10;
        int frac  = tenths % 10;
        String num = frac == 0 ? Integer.toString(whole) : (whole + "." + frac);
        // The singular form only applies to exactly 10 tenths. 10 gives "1 sec", 15 gives "1.5
        // secs" and 20 gives "2 secs".
        return num + (tenths == 10 ? " sec" : " secs");
    }

    private static MutableComponent tooltip(String title, String... bodyLines) {
        MutableComponent out = Component.literal(title).copy()
                .withStyle(s -> s.withColor(TOOLTIP_TITLE).withBold(true));
        for (String line : bodyLines) {
            // Appended parts inherit the parent component's style, and the parent is the bold
            // title. Each part therefore turns bold off explicitly, or the whole body would render
            // bold.
            out.append(Component.literal("\n").copy().withStyle(s -> s.withBold(false)));
            out.append(Component.literal(line).copy().withStyle(s -> s.withColor(TOOLTIP_BODY).withBold(false)));
        }
        return out;
    }

    private void close() {
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    private void sendCommand(String command) {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.connection.sendCommand(command);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Esc goes through close() so the parent screen is restored, not just this screen closed.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) { // Esc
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
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Half-transparent black dims the world or parent screen behind the panel.
        graphics.fill(0, 0, this.width, this.height, 0x80000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order is backdrop, panel, title, labels, then the widgets through super. Widgets
        // must come last so they draw over the panel fill.
        extractBackground(graphics, mouseX, mouseY, partialTick);
        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop  = (this.height - panelHeight) / 2;
        drawPanel(graphics, panelLeft, panelTop, PANEL_WIDTH, panelHeight);
        int titleW = this.font.width(this.title);
        graphics.text(this.font, this.title, panelLeft + (PANEL_WIDTH - titleW) / 2, panelTop + 8, 0xFFFFFFFF, true);

        // Render the page's labels with their y aligned to the rows currently held.
        int rowY = panelTop + 36;
        // Labels are drawn in the order they were added, one per visible row. The Sync row adds a
        // single label for its two buttons, so this order must match the order of rows in init().
        for (String label : labels) {
            drawLabel(graphics, panelLeft + 12, rowY, label);
            rowY += ROW_HEIGHT;
        }

        // Page indicator between the Prev/Next buttons.
        int totalPages = totalPagesForRender();
        // The page count is recomputed from live state each frame rather than taken from init().
        if (totalPages > 1) {
            int navY = panelTop + 36 + ROWS_PER_PAGE * ROW_HEIGHT + 4;
            Component indicator = Component.literal("Page " + (currentPage + 1) + " / " + totalPages);
            int w = this.font.width(indicator);
            // The text sits 6 px into the 20 px nav strip, roughly level with the Prev/Next
            // captions.
            graphics.text(this.font, indicator, panelLeft + (PANEL_WIDTH - w) / 2, navY + 6, 0xFFCCCCCC, false);
        }

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawLabel(GuiGraphicsExtractor g, int x, int y, String text) {
        g.text(this.font, Component.literal(text), x, y + 6, 0xFFCCCCCC, false);
    }

    private void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        int border = ClientSettings.menuColor().borderColor();
        int fill   = ClientSettings.menuColor().color();
        // The shadow is offset 4 px and drawn before the fill, so only its right and bottom edges
        // show past the panel.
        g.fill(x + 4, y + 4, x + w + 4, y + h + 4, 0x80000000);
        g.fill(x, y, x + w, y + h, fill);
        // These are four 1 px lines: top, bottom, left and right, all in the menu color's border
        // tint.
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }
}
