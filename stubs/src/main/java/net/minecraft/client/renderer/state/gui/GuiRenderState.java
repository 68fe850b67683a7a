// Stand-in for Minecraft's GuiRenderState: the picture-in-picture states and blits of one frame; not the game.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderState {
    public final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();
    public final List<BlitRenderState> blits = new ArrayList<>();

    public void addPicturesInPictureState(PictureInPictureRenderState state) {
        picturesInPicture.add(state);
    }

    public void addBlitToCurrentLayer(BlitRenderState blit) {
        blits.add(blit);
    }
}
