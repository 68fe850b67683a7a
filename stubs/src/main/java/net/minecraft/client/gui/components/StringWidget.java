// Stand-in for Minecraft's StringWidget: a line of text with a maximum width; not the game.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    public StringWidget(int x, int y, Component message) {
        super(x, y, Minecraft.getInstance().font.width(message), 9, message);
    }

    /**
     * The overflow argument is ignored, so wider text is clipped by the scissor rather than
     * scrolled.
     */
    public void setMaxWidth(int maxWidth, TextOverflow overflow) {
        width = Math.min(Minecraft.getInstance().font.width(getMessage()), maxWidth);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.enableScissor(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        graphics.text(Minecraft.getInstance().font, getMessage(), getX(), getY(), 0xFFFFFFFF, true);
        graphics.disableScissor();
    }

    public enum TextOverflow {
        SCROLLING
    }
}
