/*
 * Shows a full-screen placeholder made of a bold doubled-size title, a grey subtitle and a
 * "Loading" line whose dots cycle. The player cannot pause the game or press Escape to leave it.
 * The background colour is read from the client settings on every frame.
 */
package com.pelneto.collecteverything.client.offline;

import com.pelneto.collecteverything.client.ClientSettings;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

/**
 * Minimal screen shown while the startup warmup runs (or while disconnecting
 * from the temp warmup world).
 */
public final class LoadingModelsScreen extends Screen {
    private static final Component TITLE = Component.literal("Loading Models")
        .withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD);
    private static final Component SUBTITLE = Component.literal("Preparing the collection gallery — just a moment.")
        .withStyle(ChatFormatting.GRAY);

    public LoadingModelsScreen() {
        super(TITLE);
    }

    /**
     * Returning false keeps the game running behind the screen instead of pausing it.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Escape is ignored, so the screen only goes away when other code replaces it.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The background is filled again on every frame, so a change to the menu colour shows up
        // at once.
        graphics.fill(0, 0, this.width, this.height,
            ClientSettings.menuColor().color());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractBackground(graphics, mouseX, mouseY, partialTick);
        int cx = this.width / 2;
        int cy = this.height / 2;
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        // Moves to a point 30 pixels above centre before scaling. The title offsets below are
        // therefore in scaled units: with a title width of 60 it is drawn at -30, which spans 120
        // real pixels centred on cx.
        pose.translate(cx, cy - 30);
        pose.scale(2.0F, 2.0F);
        int titleW = this.font.width(TITLE);
        graphics.text(this.font, TITLE, -titleW / 2, -4, 0xFFFFFFFF, true);
        pose.popMatrix();

        int subW = this.font.width(SUBTITLE);
        graphics.text(this.font, SUBTITLE, cx - subW / 2, cy + 8, 0xFFAAAAAA, false);

        // Animated dots so the user can tell the game isn't frozen.
        long now = System.currentTimeMillis();
        // Adds one dot every 400 ms and wraps after three. For example, now = 1000 gives 1000/400
        // = 2, then 2 % 4 = 2, so the line reads "Loading..".
        int dotCount = (int) ((now / 400L) % 4L);
        StringBuilder dots = new StringBuilder("Loading");
        for (int i = 0; i < dotCount; i++) {
            dots.append('.');
        }
        int dotsW = this.font.width(dots.toString());
        graphics.text(this.font, Component.literal(dots.toString()), cx - dotsW / 2, cy + 28, 0xFF888888, false);
    }
}
