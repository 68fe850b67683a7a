/*
 * Draws a flat bordered button in the current menu colours and runs its press callback on a left
 * click inside it. The colours are read from ClientSettings.menuColor() each time the widget is
 * drawn, so a change of menu colour shows on the next frame without rebuilding the button. The
 * active flag controls both the hover look and whether a click is accepted.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ClientSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Compact button in the menu colours, drawn like {@link CycleCompactButton}. Left click runs the callback;
 * an inactive button is drawn dimmed and ignores clicks.
 */
public class CompactButton extends AbstractWidget {

	private final Runnable onPress;

	public CompactButton(int x, int y, int width, int height, Component label, Runnable onPress) {
		super(x, y, width, height, label);
		this.onPress = onPress;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		Minecraft mc = Minecraft.getInstance();
		// Hover needs active, so an inactive button keeps the base fill and never gets white text.
		boolean hovered = this.active && this.isHovered();
		int bg = hovered ? ClientSettings.menuColor().tabHoverColor() : ClientSettings.menuColor().tabBaseColor();
		int border = ClientSettings.menuColor().borderColor();

		// The background goes first and the four one-pixel edges are drawn over it; in the other
		// order the fill would cover the border. For a 40x12 button at (10,20), the bottom edge is
		// row 31.
		graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), bg);
		graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + 1, border);
		graphics.fill(this.getX(), this.getY() + this.getHeight() - 1, this.getX() + this.getWidth(), this.getY() + this.getHeight(), border);
		graphics.fill(this.getX(), this.getY(), this.getX() + 1, this.getY() + this.getHeight(), border);
		graphics.fill(this.getX() + this.getWidth() - 1, this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), border);

		Component label = this.getMessage();
		// This centres by integer division. A 30 px label in a 61 px button starts 15 px in, which
		// leaves the odd pixel on the right; a label wider than the button starts left of it.
		int tx = this.getX() + (this.getWidth() - mc.font.width(label)) / 2;
		int ty = this.getY() + (this.getHeight() - 8) / 2;
		int color = !this.active ? 0xFF666666 : hovered ? 0xFFFFFFFF : 0xFFCCCCCC;
		graphics.text(mc.font, label, tx, ty, color, false);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Button 0 is the left button. Returning true reports the click as handled.
		if (this.active && event.button() == 0 && this.isMouseOver(event.x(), event.y())) {
			this.onPress.run();
			return true;
		}
		// Other buttons, clicks outside the button and clicks on an inactive button fall back to
		// AbstractWidget's own handling.
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput narration) {}
}
