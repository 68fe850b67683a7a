// Stand-in for Minecraft's Gui: the open screen and the HUD; not the game.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import org.jetbrains.annotations.Nullable;

public class Gui {
    public final Hud hud = new Hud();
    @Nullable
    private Screen screen;

    @Nullable
    public Screen screen() {
        return screen;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
    }
}
