/*
 * A square icon widget that draws the search sprite scaled to its size. While hovered it adds a
 * light wash one pixel beyond its bounds, and it runs the given callback on a left click inside
 * it. Unlike ResetButton it has no disabled state, so every such click runs the callback.
 */
package com.pelneto.collecteverything.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Square search icon button. Same hover treatment as {@link ResetButton}: a
 * light wash behind the icon, no border.
 */
public class SearchButton extends AbstractWidget {

    /**
     * Sprite drawn stretched to the button's full width and height.
     */
    private static final Identifier SPRITE = Identifier.fromNamespaceAndPath("collect_everything", "search");

    private final Runnable onClick;

    public SearchButton(int x, int y, int size, Runnable onClick) {
        super(x, y, size, size, Component.literal("Search"));
        this.onClick = onClick;
        setTooltip(Tooltip.create(Component.literal("Search")));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = isHovered();

        if (hovered) {
            graphics.fill(getX() - 1, getY() - 1, getX() + getWidth() + 1, getY() + getHeight() + 1, 0x55FFFFFF);
        }

        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SPRITE, getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A left click inside the bounds runs the callback and is consumed; any other click goes
        // to the default widget handling.
        if (event.button() == 0 && isMouseOver(event.x(), event.y())) {
            onClick.run();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Adds no narration output for this widget.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
    }
}
