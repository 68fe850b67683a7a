/*
 * Shows a modal that asks the player to confirm wiping collection progress, in a personal or a
 * team variant fixed at construction. init places Cancel and Reset buttons using the same centered
 * panel geometry that extractRenderState uses to draw the panel and warning text, so both depend
 * on panelHeight(). Confirming sends the matching server command when a player is connected,
 * records the reset, plays a click and returns to the parent. Cancel, Escape and onClose also
 * return to the parent, without sending anything.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ClientSettings;
import com.pelneto.collecteverything.client.CollectSounds;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Confirmation modal before wiping collection progress.
 * Cancel / Reset (red). Confirm sends the server command {@code collect_everything reset},
 * or {@code collect_everything reset_team} for a team reset.
 */
public class ConfirmResetScreen extends Screen {

	private static final int PANEL_WIDTH = 280;
	private static final int PANEL_HEIGHT = 130;
	/**
	 * The team variant is 20 px taller to fit its extra warning line, and the button row moves
	 * down with it because its Y is derived from panelHeight().
	 */
	private static final int PANEL_HEIGHT_TEAM = 150;

	private final Screen parent;
	/**
	 * Selects the title, the warning text, the confirm label and which reset command is sent.
	 */
	private final boolean teamReset;

	public ConfirmResetScreen(Screen parent) {
		this(parent, false);
	}

	public ConfirmResetScreen(Screen parent, boolean teamReset) {
		super(Component.literal(teamReset ? "Reset team collection?" : "Reset collection?"));
		this.parent = parent;
		this.teamReset = teamReset;
	}

	/** Panel grows for the team reset since there's more text to show. */
	private int panelHeight() {
		return teamReset ? PANEL_HEIGHT_TEAM : PANEL_HEIGHT;
	}

	@Override
	public boolean isPauseScreen() {
		// Mirrors the parent, so opening the modal doesn't change whether the game is paused; with
		// no parent it never pauses.
		return parent != null && parent.isPauseScreen();
	}

	@Override
	protected void init() {
		int ph = panelHeight();
		int panelLeft = (this.width - PANEL_WIDTH) / 2;
		int panelTop = (this.height - ph) / 2;
		// Buttons start 28 px above the panel bottom, and at 20 px tall they leave 8 px of
		// padding. For example, a 130 px panel puts them at panelTop+102 through +122.
		int btnY = panelTop + ph - 28;
		// The panel's halves meet at 140, so Cancel spans panelLeft+36 to +136 and Reset spans
		// +144 to +244, leaving an 8 px gap centered on the panel.
		int btnW = 100;

		// Cancel — backs out to the parent screen.
		CompactButton cancel = new CompactButton(
				panelLeft + (PANEL_WIDTH / 2 - btnW - 4), btnY, btnW, 20,
				Component.literal("Cancel"),
				this::back);
		this.addRenderableWidget(cancel);

		// Reset — red, sends the server command, then returns to the parent screen.
		String confirmText = teamReset ? "Reset Team" : "Reset";
		Component resetLabel = Component.literal(confirmText).copy()
				.withStyle(s -> s.withColor(ChatFormatting.RED).withBold(true));
		String command = teamReset ? "collect_everything reset_team" : "collect_everything reset";
		CompactButton confirm = new CompactButton(
				panelLeft + (PANEL_WIDTH / 2) + 4, btnY, btnW, 20,
				resetLabel,
				() -> {
					// The command is sent and the reset recorded only when a player connection
					// exists; the click sound and the return to the parent happen either way.
					if (this.minecraft != null && this.minecraft.player != null) {
						this.minecraft.player.connection.sendCommand(command);
						com.pelneto.collecteverything.client.ActivityLog.recordReset();
					}
					CollectSounds.playClick();
					back();
				});
		this.addRenderableWidget(confirm);
	}

	private void back() {
		if (this.minecraft != null) {
			// Hands control back to whichever screen opened this modal; nothing happens if the
			// client instance is missing.
			this.minecraft.setScreenAndShow(this.parent);
		}
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Escape is handled here before super sees it, returning to the parent and reporting the
		// key as consumed.
		if (event.key() == GLFW.GLFW_KEY_ESCAPE) { // ESC
			back();
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public void onClose() {
		back();
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(0, 0, this.width, this.height, 0x80000000);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Order matters: background, then panel, then text, with super last so the buttons draw on
		// top of the panel.
		this.extractBackground(graphics, mouseX, mouseY, partialTick);
		int ph = panelHeight();
		int panelLeft = (this.width - PANEL_WIDTH) / 2;
		int panelTop = (this.height - ph) / 2;
		drawPanel(graphics, panelLeft, panelTop, PANEL_WIDTH, ph);

		int titleWidth = this.font.width(this.title);
		// The title is centered the same way as every line below: panelLeft plus half of the space
		// the text leaves in the 280 px panel.
		graphics.text(this.font, this.title, panelLeft + (PANEL_WIDTH - titleWidth) / 2, panelTop + 14, 0xFFFF7A7A, true);
		if (teamReset) {
			// Team reset affects every player — render the warning lines centered.
			net.minecraft.network.chat.Component line1 = net.minecraft.network.chat.Component.literal("This wipes the ENTIRE TEAM's collection")
					.copy().withStyle(s -> s.withBold(true));
			net.minecraft.network.chat.Component line2 = net.minecraft.network.chat.Component.literal("progress on this server.");
			net.minecraft.network.chat.Component line3 = net.minecraft.network.chat.Component.literal("Every player loses progress — not just you.");
			graphics.text(this.font, line1, panelLeft + (PANEL_WIDTH - this.font.width(line1)) / 2, panelTop + 38, 0xFFFF8080, false);
			graphics.text(this.font, line2, panelLeft + (PANEL_WIDTH - this.font.width(line2)) / 2, panelTop + 52, 0xFFFFFFFF, false);
			graphics.text(this.font, line3, panelLeft + (PANEL_WIDTH - this.font.width(line3)) / 2, panelTop + 70, 0xFFFFFFFF, false);
			net.minecraft.network.chat.Component cantUndo = net.minecraft.network.chat.Component.literal("This cannot be undone.");
			graphics.text(this.font, cantUndo, panelLeft + (PANEL_WIDTH - this.font.width(cantUndo)) / 2, panelTop + 92, 0xFFFFB300, false);
		} else {
			graphics.text(this.font, Component.literal("This will wipe your collection progress for"), panelLeft + (PANEL_WIDTH - this.font.width("This will wipe your collection progress for")) / 2, panelTop + 38, 0xFFFFFFFF, false);
			graphics.text(this.font, Component.literal("this world. The master list isn't affected."), panelLeft + (PANEL_WIDTH - this.font.width("this world. The master list isn't affected.")) / 2, panelTop + 52, 0xFFFFFFFF, false);
			Component cantUndo = Component.literal("This cannot be undone.");
			graphics.text(this.font, cantUndo, panelLeft + (PANEL_WIDTH - this.font.width(cantUndo)) / 2, panelTop + 72, 0xFFFFB300, false);
		}

		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	private void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
		int border = 0xFF402020;
		int fill = ClientSettings.menuColor().color();
		// The drop shadow is offset 4 px right and down and drawn first, so the panel covers all
		// of it except the lower and right edges. The fill follows the menu color setting, while
		// the 1 px border uses a fixed color.
		g.fill(x + 4, y + 4, x + w + 4, y + h + 4, 0x80000000);
		g.fill(x, y, x + w, y + h, fill);
		g.fill(x, y, x + w, y + 1, border);
		g.fill(x, y + h - 1, x + w, y + h, border);
		g.fill(x, y, x + 1, y + h, border);
		g.fill(x + w - 1, y, x + w, y + h, border);
	}
}
