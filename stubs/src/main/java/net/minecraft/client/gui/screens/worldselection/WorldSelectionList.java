// Stand-in for Minecraft's WorldSelectionList: one row per saved world (name, folder, mode); not the game.
package net.minecraft.client.gui.screens.worldselection;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.LevelSummary;

public class WorldSelectionList extends AbstractSelectionList<WorldSelectionList.WorldListEntry> {
    public WorldSelectionList(List<LevelSummary> worlds, int width, int height, int y) {
        super(width, height, y, 36);
        for (LevelSummary summary : worlds) {
            addEntry(new WorldListEntry(summary));
        }
    }

    public static final class WorldListEntry extends AbstractSelectionList.Entry<WorldListEntry> {
        private final LevelSummary summary;
        private final StringWidget worldNameText;
        private final StringWidget idAndLastPlayedText;
        private final StringWidget infoText;

        public WorldListEntry(LevelSummary summary) {
            this.summary = summary;
            worldNameText = new StringWidget(0, 0, Component.literal(summary.getLevelName()));
            // This stub shows only the folder name; Minecraft's line also carries the last-played
            // date.
            idAndLastPlayedText = new StringWidget(0, 0, Component.literal(summary.getLevelId()));
            // Every row reads Survival Mode here, whatever mode the world uses; Minecraft builds
            // this line from the saved game mode and version.
            infoText = new StringWidget(0, 0, Component.literal("Survival Mode"));
        }

        public LevelSummary getLevelSummary() {
            return summary;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int x = getContentX();
            int y = getContentY();
            graphics.blit(Identifier.withDefaultNamespace("textures/misc/unknown_server.png"), x, y,
                    getContentHeight(), getContentHeight());
            int textX = x + getContentHeight() + 4;
            worldNameText.setPosition(textX, y + 1);
            idAndLastPlayedText.setPosition(textX, y + 12);
            infoText.setPosition(textX, y + 22);
            worldNameText.extractRenderState(graphics, mouseX, mouseY, partialTick);
            idAndLastPlayedText.extractRenderState(graphics, mouseX, mouseY, partialTick);
            infoText.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        /** Selects the row (playing a world from the list is not part of the stand-in). */
        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return true;
        }
    }
}
