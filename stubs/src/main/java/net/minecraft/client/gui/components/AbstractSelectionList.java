// Stand-in for Minecraft's AbstractSelectionList: a scrolling column of rows; rows draw their content and take clicks;
// not the game.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    private static final int ROW_WIDTH = 270;
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private double scroll;

    public AbstractSelectionList(int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.itemHeight = itemHeight;
    }

    protected void addEntry(E entry) {
        entries.add(entry);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.enableScissor(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        for (int i = 0; i < entries.size(); i++) {
            Entry<E> e = entries.get(i);
            e.x = getX() + (getWidth() - ROW_WIDTH) / 2;
            e.y = getY() + 4 + i * itemHeight - (int) scroll;
            e.width = ROW_WIDTH;
            e.height = itemHeight - 4;
            if (e.y + e.height >= getY() && e.y <= getY() + getHeight()) {
                boolean hovered = isHovered() && e.isMouseOver(mouseX, mouseY);
                e.extractContent(graphics, mouseX, mouseY, hovered, partialTick);
            }
        }
        graphics.disableScissor();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) {
            return false;
        }
        // This stub only hands the click to the row under the mouse and keeps no selected entry,
        // while Minecraft's list also selects the clicked row.
        for (E e : List.copyOf(entries)) {
            if (e.isMouseOver(event.x(), event.y())) {
                return e.mouseClicked(event, doubleClick);
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = Math.max(0, entries.size() * itemHeight + 4 - getHeight());
        scroll = Math.max(0, Math.min(max, scroll - scrollY * itemHeight / 2.0));
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> {
        private int x;
        private int y;
        private int width;
        private int height;

        public int getContentX() {
            return x + 2;
        }

        public int getContentY() {
            return y + 2;
        }

        public int getContentRight() {
            return x + width - 2;
        }

        public int getContentHeight() {
            return height - 4;
        }

        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                                            float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }
    }
}
