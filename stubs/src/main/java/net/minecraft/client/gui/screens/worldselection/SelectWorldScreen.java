// Stand-in for Minecraft's SelectWorldScreen: the saved worlds as rows, and Back; not the game.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class SelectWorldScreen extends Screen {
    @Nullable
    public final Screen lastScreen;

    public SelectWorldScreen(@Nullable Screen lastScreen) {
        super(Component.literal("Select World"));
        this.lastScreen = lastScreen;
    }

    /**
     * Only the list and Back are built here; Minecraft's screen also has a search box and Play,
     * Create, Edit and Delete buttons.
     */
    @Override
    protected void init() {
        addRenderableWidget(new WorldSelectionList(minecraft.getLevelSource().loadLevelSummaries(), width, height - 112, 48));
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose())
                .bounds(width / 2 - 75, height - 28, 150, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(lastScreen);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.text(font, title, (width - font.width(title)) / 2, 20, 0xFFFFFFFF, true);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
