/*
 * Draws a square gear-sprite widget with a hover highlight and runs the given callback on a left
 * click inside its bounds; other clicks go to the default widget handling.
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
 * Square settings button — draws the gear sprite with a hover highlight and runs a
 * callback on left click.
 */
public class GearButton extends AbstractWidget {

	/**
	 * Sprite id in the collect_everything namespace, drawn with blitSprite.
	 */
	private static final Identifier SPRITE =
			Identifier.fromNamespaceAndPath("collect_everything", "gear");

	private final Runnable onClick;

	public GearButton(int x, int y, int size, Runnable onClick) {
		// Width and height both take size, so the button stays square; "Settings" serves as both
		// its message and its tooltip.
		super(x, y, size, size, Component.literal("Settings"));
		this.onClick = onClick;
		this.setTooltip(Tooltip.create(Component.literal("Settings")));
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		boolean hovered = this.isHovered();
		// Highlight: translucent white behind the sprite on hover.
		if (hovered) {
			// The highlight overhangs the widget by 1 px on every side, so it frames the sprite
			// instead of sitting hidden behind it.
			graphics.fill(this.getX() - 1, this.getY() - 1,
					this.getX() + this.getWidth() + 1, this.getY() + this.getHeight() + 1,
					0x55FFFFFF);
		}
		// Sprite is drawn scaled to the widget's size.
		graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
				SPRITE,
				this.getX(), this.getY(),
				this.getWidth(), this.getHeight());
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (event.button() == 0 && this.isMouseOver(event.x(), event.y())) {
			this.onClick.run();
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput narration) {}
}
