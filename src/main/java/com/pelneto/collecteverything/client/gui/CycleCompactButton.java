/*
 * Provides a clickable widget that steps through a fixed list of values, wrapping at both ends.
 * index is its only mutable state. Every change, whether from a click, stepForward, stepBackward
 * or setValue, refreshes the label and the optional tooltip from the new value and then passes
 * that value to onChange.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ClientSettings;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Compact button that cycles through a list of values. Left click → next, right click → prev.
 * Label updates to match the new value. Tooltip is computed per value when a tooltip function is given.
 */
public class CycleCompactButton<T> extends AbstractWidget {

	private final List<T> values;
	private final Function<T, Component> labelFn;
	private final Function<T, Component> tooltipFn;
	private final Consumer<T> onChange;
	/**
	 * Position in values of the shown value; step and setValue keep it within 0 to size-1.
	 */
	private int index;

	public CycleCompactButton(int x, int y, int width, int height,
							  List<T> values, T initial,
							  Function<T, Component> labelFn,
							  Function<T, Component> tooltipFn,
							  Consumer<T> onChange) {
		super(x, y, width, height, labelFn.apply(initial));
		this.values = values;
		this.labelFn = labelFn;
		this.tooltipFn = tooltipFn;
		this.onChange = onChange;
		// An initial value missing from the list falls back to index 0. The label is then
		// recomputed from that first element, replacing the one built from initial in the super
		// call.
		this.index = Math.max(0, values.indexOf(initial));
		refreshLabel();
		refreshTooltip();
	}

	private T current() {
		return values.get(index);
	}

	private void refreshLabel() {
		this.setMessage(labelFn.apply(current()));
	}

	private void refreshTooltip() {
		// A null tooltip function means no tooltip is ever set.
		if (tooltipFn != null) {
			this.setTooltip(Tooltip.create(tooltipFn.apply(current())));
		}
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		Minecraft mc = Minecraft.getInstance();
		boolean hovered = this.isHovered();
		int bg = hovered ? ClientSettings.menuColor().tabHoverColor() : ClientSettings.menuColor().tabBaseColor();
		int border = ClientSettings.menuColor().borderColor();

		graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), bg);
		graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + 1, border);
		graphics.fill(this.getX(), this.getY() + this.getHeight() - 1, this.getX() + this.getWidth(), this.getY() + this.getHeight(), border);
		graphics.fill(this.getX(), this.getY(), this.getX() + 1, this.getY() + this.getHeight(), border);
		graphics.fill(this.getX() + this.getWidth() - 1, this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), border);

		Component label = this.getMessage();
		int tx = this.getX() + (this.getWidth() - mc.font.width(label)) / 2;
		// Vertically centers the label by treating the text as 8 px tall.
		int ty = this.getY() + (this.getHeight() - 8) / 2;
		graphics.text(mc.font, label, tx, ty, hovered ? 0xFFFFFFFF : 0xFFCCCCCC, false);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Clicks outside the bounds go to super without stepping; only the left and right buttons
		// step, and any other button also falls through to super.
		if (!this.isMouseOver(event.x(), event.y())) return super.mouseClicked(event, doubleClick);
		if (event.button() == 0) {
			step(1);
			return true;
		}
		// Right-click steps backward.
		if (event.button() == 1) {
			step(-1);
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput narration) {}

	// No default button-down sound.
	@Override
	public void playDownSound(SoundManager soundManager) {}

	private void step(int delta) {
		int n = values.size();
		// Adding n keeps a negative remainder in range. With 3 values at index 0, stepping -1
		// gives ((-1 % 3) + 3) % 3 = 2, so the button wraps to the last value.
		index = ((index + delta) % n + n) % n;
		refreshLabel();
		refreshTooltip();
		onChange.accept(current());
	}

	public void stepForward() { step(1); }

	/** Public helper: set the cycle to a specific value by value (no-op if not present). */
	public void setValue(T value) {
		// Matching relies on the values' equals; onChange still fires when the found value is
		// already selected.
		int idx = values.indexOf(value);
		if (idx < 0) return;
		this.index = idx;
		refreshLabel();
		refreshTooltip();
		onChange.accept(current());
	}

	public void stepBackward() { step(-1); }
}
