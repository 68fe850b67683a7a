// Stand-in for Minecraft's PictureInPictureRenderState: only what Collect Everything's states provide; not the game.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface PictureInPictureRenderState {
    float scale();

    ScreenRectangle bounds();
}
