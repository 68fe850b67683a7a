// Stand-in for Minecraft's PictureInPictureRenderer: "renders" a state into a texture that records what was submitted; not the game.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import org.jetbrains.annotations.Nullable;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> {
    @Nullable
    protected GpuTextureView textureView;

    public abstract Class<T> getRenderStateClass();

    protected abstract void renderToTexture(T state, PoseStack poseStack, SubmitNodeCollector collector);

    protected abstract String getTextureLabel();

    protected abstract void blitTexture(T state, GuiRenderState guiRenderState);

    public void prepare(PictureInPictureRenderState picture, GuiRenderState guiRenderState) {
        T state = getRenderStateClass().cast(picture);
        PoseStack poseStack = new PoseStack();
        // The game also centres the pose in the texture and multiplies the scale by the GUI scale;
        // here only the state's scale applies.
        poseStack.scale(state.scale(), state.scale(), -state.scale());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderToTexture(state, poseStack, collector);
        textureView = new GpuTextureView(getTextureLabel(), collector.nodes());
        blitTexture(state, guiRenderState);
    }
}
