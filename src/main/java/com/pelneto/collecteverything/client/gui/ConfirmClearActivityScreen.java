/*
 * Asks for confirmation before emptying the activity log, shown as a small dimmed modal panel.
 * Cancel, Escape and onClose all return to the parent screen; Clear calls ActivityLog.clear, plays
 * a click and then returns. Pausing follows the parent, so the game pauses only when the parent
 * pauses it.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ActivityLog;
import com.pelneto.collecteverything.client.CollectSounds;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class ConfirmClearActivityScreen extends Screen {

    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_HEIGHT = 124;

    private final Screen parent;

    public ConfirmClearActivityScreen(Screen parent) {
        super(Component.literal("Clear activity log?"));
        this.parent = parent;
    }

    @Override
    public boolean isPauseScreen() {
        // A null parent counts as non-pausing.
        return parent != null && parent.isPauseScreen();
    }

    @Override
    protected void init() {
        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop  = (this.height - PANEL_HEIGHT) / 2;

        // Two 100 px buttons sit 28 px above the panel bottom, 4 px either side of the panel's
        // centre: Cancel spans panelLeft + 36 to 136 and Clear spans 144 to 244.
        int btnY = panelTop + PANEL_HEIGHT - 28;
        int btnW = 100;

        var cancel = new com.pelneto.collecteverything.client.gui.CompactButton(
                panelLeft + (PANEL_WIDTH / 2 - btnW - 4), btnY, btnW, 20,
                Component.literal("Cancel"),
                this::back);
        addRenderableWidget(cancel);

        Component clearLabel = Component.literal("Clear")
                .copy().withStyle(s -> s
                        .withColor(net.minecraft.ChatFormatting.GOLD)
                        .withBold(true));
        var confirm = new com.pelneto.collecteverything.client.gui.CompactButton(
                panelLeft + (PANEL_WIDTH / 2 + 4), btnY, btnW, 20,
                clearLabel,
                () -> {
                    // Clears first, then plays the click, then returns to the parent.
                    ActivityLog.clear();
                    CollectSounds.playClick();
                    back();
                });
        addRenderableWidget(confirm);
    }

    private void back() {
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape returns to the parent directly rather than through the framework's close
        // handling.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) { back(); return true; }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() { back(); }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0x80000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen with 50% black, then draws the panel and centred text; super runs
        // last so the buttons draw on top.
        this.extractBackground(graphics, mouseX, mouseY, partialTick);

        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop  = (this.height - PANEL_HEIGHT) / 2;
        drawPanel(graphics, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);

        int titleWidth = this.font.width(this.title);
        graphics.text(this.font, this.title,
                panelLeft + (PANEL_WIDTH - titleWidth) / 2,
                panelTop + 14, 0xFFFFC107, true);

        Component line1 = Component.literal("This empties the activity log only.");
        Component line2 = Component.literal("Your collection progress is unaffected.");
        graphics.text(this.font, line1,
                panelLeft + (PANEL_WIDTH - this.font.width(line1)) / 2, panelTop + 40, 0xFFFFFFFF, false);
        graphics.text(this.font, line2,
                panelLeft + (PANEL_WIDTH - this.font.width(line2)) / 2, panelTop + 54, 0xFFCCCCCC, false);

        Component cantUndo = Component.literal("This cannot be undone.");
        graphics.text(this.font, cantUndo,
                panelLeft + (PANEL_WIDTH - this.font.width(cantUndo)) / 2, panelTop + 74, 0xFFFFB300, false);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // Fixed dark red border in place of the theme border CollectionScreen uses; the fill still
        // follows the menu colour setting, over a 4 px offset shadow.
        int border = 0xFF402020;
        int fill   = com.pelneto.collecteverything.client.ClientSettings.menuColor().color();
        g.fill(x + 4, y + 4, x + w + 4, y + h + 4, 0x80000000);
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }
}
