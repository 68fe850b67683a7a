/*
 * Shows a modal listing ClientCollectionState's leaderboard rows with rank, face, name and item
 * total in a scrollable viewport, or a placeholder when the list is empty. scroll holds the
 * position in pixels, from 0 to maxScroll(). The wheel, clicks on the bar and drags all write it,
 * and rendering and hit-testing read it through the same geometry helpers. Content sizes are
 * recomputed from the current leaderboard on each call. The Done button, Escape and onClose return
 * to the parent screen.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ClientCollectionState;
import com.pelneto.collecteverything.client.ClientSettings;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;
import org.lwjgl.glfw.GLFW;

/**
 * Leaderboard popup. Reads the most recent {@link ClientCollectionState.LeaderboardRow} list
 * and renders each player as: rank position, player head, name, total item count.
 *
 * <p>If the list is empty, the screen shows a placeholder message instead.
 */
public class LeaderboardScreen extends Screen {

	private static final int PANEL_WIDTH = 320;
	private static final int PANEL_HEIGHT = 260;
	/** Each player row — tall enough to fit the player head avatar. */
	private static final int ROW_HEIGHT = 28;
	/** Side length of the player head avatar in each row. */
	private static final int HEAD_SIZE = 20;
	/** Vertical offset of the scrollable list inside the popup, relative to panelTop. */
	private static final int LIST_TOP_INSET = 32;
	/** Bottom reserved for the Done button + padding. */
	private static final int LIST_BOTTOM_INSET = 32;

	private final Screen parent;
	/**
	 * Pixels the list is shifted up; 0 shows the first row at the top.
	 */
	private float scroll = 0f;
	/**
	 * Set while the left button holds the scrollbar, so drags move the list until release.
	 */
	private boolean draggingScrollbar = false;
	/**
	 * Distance from the handle's top to the cursor at grab time, kept so the handle doesn't jump
	 * under the cursor while dragging.
	 */
	private float scrollbarGrabOffset = 0f;
	/**
	 * Widens the 2 px bar's clickable area by 4 px on each side.
	 */
	private static final int BAR_HIT_PAD = 4;

	public LeaderboardScreen(Screen parent) {
		super(Component.literal("Leaderboard").copy().withStyle(ChatFormatting.BOLD));
		this.parent = parent;
	}

	@Override
	public boolean isPauseScreen() {
		return parent != null && parent.isPauseScreen();
	}

	@Override
	protected void init() {
		int panelLeft = (this.width - PANEL_WIDTH) / 2;
		int panelTop = (this.height - PANEL_HEIGHT) / 2;
		// Done sits 26 px above the panel bottom and 10 px from its right edge: it is 80 px wide
		// and starts at panelLeft+230.
		int btnY = panelTop + PANEL_HEIGHT - 26;
		CompactButton done = new CompactButton(
				panelLeft + PANEL_WIDTH - 90, btnY, 80, 20,
				Component.literal("Done"),
				this::close);
		this.addRenderableWidget(done);
	}

	private void close() {
		if (this.minecraft != null) {
			this.minecraft.setScreenAndShow(this.parent);
		}
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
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
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Each wheel notch moves 12 px, and a positive scrollY scrolls up. The result is clamped
		// to 0..maxScroll(), which pins it at 0 when nothing overflows.
		this.scroll = Math.max(0f, Math.min(this.scroll - (float) scrollY * 12.0F, maxScroll()));
		return true;
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Scrollbar clicks are handled only when the list overflows, which is also the only time
		// the bar is drawn.
		if (event.button() == 0 && maxScroll() > 0) {
			// The handle is tested before the track, so grabbing it keeps the cursor's offset. A
			// click on the track instead centers the handle on the cursor and jumps there.
			if (mouseOverHandle(event.x(), event.y())) {
				this.draggingScrollbar = true;
				this.scrollbarGrabOffset = (float) (event.y() - handleTopY());
				return true;
			}
			if (mouseOverScrollBar(event.x(), event.y())) {
				this.draggingScrollbar = true;
				this.scrollbarGrabOffset = handleHeight() / 2f;
				scrollHandleTo(event.y());
				return true;
			}
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		// A release of any button ends a drag.
		if (this.draggingScrollbar) {
			this.draggingScrollbar = false;
			return true;
		}
		return super.mouseReleased(event);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
		if (this.draggingScrollbar && event.button() == 0) {
			scrollHandleTo(event.y());
			return true;
		}
		return super.mouseDragged(event, dx, dy);
	}

	private int barX() {
		int panelLeft = (this.width - PANEL_WIDTH) / 2;
		int listX = panelLeft + 8;
		int listW = PANEL_WIDTH - 16;
		// The bar's left edge is 3 px inside the list's right side, i.e. panelLeft+8+304-3 =
		// panelLeft+309.
		return listX + listW - 3;
	}

	private int listY() {
		int panelTop = (this.height - PANEL_HEIGHT) / 2;
		return panelTop + LIST_TOP_INSET;
	}

	private int handleHeight() {
		int listH = viewportHeight();
		// Handle length is proportional to the visible fraction, with a 20 px minimum. With 10
		// rows the content is 280 px, so 196*196/280 gives 137.
		return Math.max(20, (int) ((float) listH * listH / Math.max(1, contentHeight())));
	}

	private int handleTopY() {
		int max = maxScroll();
		if (max <= 0) return listY();
		int listH = viewportHeight();
		int handleH = handleHeight();
		// Maps scroll onto a track as long as the viewport minus the handle. In the 10-row case
		// the track is 59 px and scroll runs to 84, so scroll 42 puts the handle 29 px below
		// listY.
		return listY() + (int) ((listH - handleH) * (scroll / max));
	}

	private boolean mouseOverScrollBar(double mx, double my) {
		int bx = barX();
		int by = listY();
		int bh = viewportHeight();
		return mx >= bx - BAR_HIT_PAD && mx < bx + 2 + BAR_HIT_PAD && my >= by && my < by + bh;
	}

	private boolean mouseOverHandle(double mx, double my) {
		int bx = barX();
		int hy = handleTopY();
		int hh = handleHeight();
		return mx >= bx - BAR_HIT_PAD && mx < bx + 2 + BAR_HIT_PAD && my >= hy && my < hy + hh;
	}

	private void scrollHandleTo(double mouseY) {
		int listH = viewportHeight();
		int handleH = handleHeight();
		// At least 1, so the division below never divides by zero when the handle fills the whole
		// viewport.
		int trackLen = Math.max(1, listH - handleH);
		double targetTop = mouseY - listY() - scrollbarGrabOffset;
		// Inverse of handleTopY: the handle's wanted top becomes a 0..1 fraction of the track,
		// clamped, then scaled to maxScroll().
		float frac = (float) Math.max(0.0, Math.min(1.0, targetTop / trackLen));
		scroll = frac * maxScroll();
	}

	private int contentHeight() {
		return ClientCollectionState.leaderboard().size() * ROW_HEIGHT;
	}

	private int viewportHeight() {
		// Fixed at 260 - 32 - 32 = 196 px, whatever the row count.
		return PANEL_HEIGHT - LIST_TOP_INSET - LIST_BOTTOM_INSET;
	}

	private int maxScroll() {
		// Zero whenever all rows fit, which is up to 7 rows (7 * 28 = 196).
		return Math.max(0, contentHeight() - viewportHeight());
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(0, 0, this.width, this.height, 0x80000000);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		this.extractBackground(graphics, mouseX, mouseY, partialTick);
		int panelLeft = (this.width - PANEL_WIDTH) / 2;
		int panelTop = (this.height - PANEL_HEIGHT) / 2;
		drawPanel(graphics, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);

		int titleWidth = this.font.width(this.title);
		graphics.text(this.font, this.title, panelLeft + (PANEL_WIDTH - titleWidth) / 2, panelTop + 10, 0xFFFFFFFF, true);

		List<ClientCollectionState.LeaderboardRow> rows = ClientCollectionState.leaderboard();
		if (rows.isEmpty()) {
			Component empty = Component.literal("No collections yet — start collecting!");
			graphics.text(this.font, empty, panelLeft + (PANEL_WIDTH - this.font.width(empty)) / 2,
					panelTop + PANEL_HEIGHT / 2 - 4, 0xFF888888, false);
		} else {
			// Rows visible inside the scrollable viewport. Scissor to keep the head/text from painting outside.
			int listX = panelLeft + 8;
			int listY = this.listY();
			int listW = PANEL_WIDTH - 16;
			int listH = viewportHeight();
			graphics.enableScissor(listX, listY, listX + listW, listY + listH);
			for (int i = 0; i < rows.size(); i++) {
				int rowY = listY + i * ROW_HEIGHT - (int) scroll;
				// Rows lying entirely above or below the viewport are skipped; the scissor still
				// clips rows that only partly overlap it.
				if (rowY + ROW_HEIGHT < listY || rowY > listY + listH) continue;
				// Rank is the list position plus one, so the order comes from the leaderboard list
				// as given.
				drawRow(graphics, rows.get(i), i + 1, listX, rowY, listW);
			}
			graphics.disableScissor();
			// Scrollbar track and handle.
			int max = maxScroll();
			if (max > 0) {
				int barX = listX + listW - 3;
				graphics.fill(barX, listY, barX + 2, listY + listH, 0x44FFFFFF);
				// Uses the same formulas as handleHeight and handleTopY, so the drawn handle
				// matches the area mouseOverHandle tests. contentHeight is nonzero here because
				// max > 0.
				int handleH = Math.max(20, (int) ((float) listH * listH / contentHeight()));
				int handleY = listY + (int) ((listH - handleH) * (scroll / Math.max(1, max)));
				graphics.fill(barX, handleY, barX + 2, handleY + handleH, 0xCCFFFFFF);
			}
		}

		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	private void drawRow(GuiGraphicsExtractor graphics, ClientCollectionState.LeaderboardRow row, int rank,
						 int x, int y, int width) {
		// Row background — gold, silver and bronze tints for the top three.
		int bg = rank == 1 ? 0x33FFD700 : rank == 2 ? 0x33C0C0C0 : rank == 3 ? 0x33CD7F32 : 0x33000000;
		// The background is 4 px narrower than the row to leave room for the scrollbar, and 2 px
		// shorter to separate consecutive rows.
		graphics.fill(x, y, x + width - 4, y + ROW_HEIGHT - 2, bg);

		int rankColor = rank == 1 ? 0xFFFFD700 : rank == 2 ? 0xFFC0C0C0 : rank == 3 ? 0xFFCD7F32 : 0xFFCCCCCC;
		String rankText = "#" + rank;
		int rankW = this.font.width(rankText);
		int rankX = x + 6;
		int rankY = y + 10; // matches name baseline
		graphics.text(this.font, Component.literal(rankText), rankX, rankY, rankColor, true);

		// Player face next to the rank: live skin from PlayerInfo when available, else the default skin.
		int headX = rankX + rankW + 8;
		// Centers the 20 px head in the 28 px row, leaving a 4 px margin above and below.
		int headY = y + (ROW_HEIGHT - HEAD_SIZE) / 2;
		drawPlayerHead(graphics, row, headX, headY, HEAD_SIZE);

		int nameX = headX + HEAD_SIZE + 8;
		graphics.text(this.font, Component.literal(row.name()), nameX,
				rankY, 0xFFFFFFFF, false);

		// Score on the right.
		String total = row.total() + " items";
		int totalW = this.font.width(total);
		// The total is right-aligned, 12 px from the row's right edge.
		graphics.text(this.font, Component.literal(total),
				x + width - totalW - 12, rankY, 0xFFAAAAAA, false);
	}

	private static void drawPlayerHead(GuiGraphicsExtractor graphics, ClientCollectionState.LeaderboardRow row,
									   int x, int y, int size) {
		// Pull the player's skin from the connection's player info if we can; fall back to default.
		Minecraft mc = Minecraft.getInstance();
		PlayerSkin skin = null;
		ClientPacketListener conn = mc.getConnection();
		if (conn != null) {
			PlayerInfo info = conn.getPlayerInfo(row.uuid());
			if (info != null) skin = info.getSkin();
		}
		if (skin == null) {
			// The fallback default skin is chosen from the row's uuid, so a player missing from
			// the connection's player list still gets a face.
			skin = DefaultPlayerSkin.get(row.uuid());
		}
		PlayerFaceExtractor.extractRenderState(graphics, skin, x, y, size);
	}

	private void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
		// Unlike the reset modal, both the border and the fill follow the menu color setting.
		int border = ClientSettings.menuColor().borderColor();
		int fill = ClientSettings.menuColor().color();
		g.fill(x + 4, y + 4, x + w + 4, y + h + 4, 0x80000000);
		g.fill(x, y, x + w, y + h, fill);
		g.fill(x, y, x + w, y + 1, border);
		g.fill(x, y + h - 1, x + w, y + h, border);
		g.fill(x, y, x + 1, y + h, border);
		g.fill(x + w - 1, y, x + w, y + h, border);
	}
}
