/*
 * Describes one entity that is drawn into an off-screen picture-in-picture texture and then copied
 * into the GUI. The record carries the entity's render state, its translation and rotation, an
 * optional camera orientation, a screen rectangle, an optional scissor rectangle and a tint color.
 * The nested Renderer first draws the entity into its texture in renderToTexture. Then, in
 * blitTexture, it adds a textured quad covering the record's rectangle to the current GUI layer.
 */
package com.pelneto.collecteverything.client.render;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public record DimEntityRenderState(EntityRenderState renderState, Vector3f translation, Quaternionf rotation, Quaternionf overrideCameraAngle, float scale, Matrix3x2f pose, ScreenRectangle bounds, ScreenRectangle scissorArea, int tintColor) implements PictureInPictureRenderState {
    /**
     * x0 through y1 read the unclipped bounds field, so the blit quad keeps the full rectangle
     * even when bounds() is clipped. The clipping comes only from the scissorArea handed to the
     * blit.
     */
    public int x0() {
        return this.bounds.left();
    }

    public int y0() {
        return this.bounds.top();
    }

    public int x1() {
        return this.bounds.right();
    }

    public int y1() {
        return this.bounds.bottom();
    }

    @Nullable
    public ScreenRectangle scissorArea() {
        return this.scissorArea;
    }

    @Nullable
    public ScreenRectangle bounds() {
        // This is the part of the rectangle left visible by the scissor, or the whole rectangle
        // when there is no scissor. The annotation allows intersection to give back null.
        return this.scissorArea != null ? this.scissorArea.intersection(this.bounds) : this.bounds;
    }

    public static class Renderer extends PictureInPictureRenderer<DimEntityRenderState> {
        /**
         * This is fetched once when the renderer is constructed, so the client instance must
         * already exist at that point.
         */
        private final EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();

        public Class<DimEntityRenderState> getRenderStateClass() {
            return DimEntityRenderState.class;
        }

        @Override
        protected void renderToTexture(DimEntityRenderState state, PoseStack matrices, SubmitNodeCollector submitNodeCollector) {
            // Entity lighting is set up before anything is submitted, so the submitted entity is
            // lit for UI display.
            Minecraft.getInstance().gameRenderer.lighting().setupFor(Lighting.Entry.ENTITY_IN_UI);
            Vector3f translation = state.translation;
            matrices.translate(translation.x, translation.y, translation.z);
            matrices.mulPose(state.rotation);
            CameraRenderState cameraState = new CameraRenderState();
            Quaternionf cameraAngle = state.overrideCameraAngle;
            if (cameraAngle != null) {
                // The conjugate is written into a fresh quaternion, which leaves the state's own
                // quaternion unchanged; it is then turned half a turn about Y. Without an
                // override, the camera keeps the default orientation of a new CameraRenderState.
                cameraState.orientation = cameraAngle.conjugate(new Quaternionf()).rotateY((float) Math.PI);
            }

            // The position is zero because the translation and rotation are already applied to the
            // pose stack.
            this.dispatcher.submit(state.renderState, cameraState, 0.0, 0.0, 0.0, matrices, submitNodeCollector);
        }

        protected float getTranslateY(int height, int windowScaleFactor) {
            // This returns half the texture height and ignores the window scale factor.
            return (float)height / 2.0F;
        }

        protected String getTextureLabel() {
            return "collect_everything_dim_entity";
        }

        @Override
        protected void blitTexture(DimEntityRenderState state, GuiRenderState guiRenderState) {
            if (this.textureView != null) {
                // Nearest filtering keeps the texels sharp when the texture is stretched to the
                // rectangle.
                TextureSetup textureSetup = TextureSetup.singleTexture(this.textureView, RenderSystem.getSamplerCache().getRepeat(FilterMode.NEAREST));
                // Texture v runs from 1 down to 0, so the render texture is drawn flipped
                // vertically. The tint is passed as the blit color, and nothing is drawn while
                // textureView is null.
                guiRenderState.addBlitToCurrentLayer(new BlitRenderState(RenderPipelines.GUI_TEXTURED_PREMULTIPLIED_ALPHA, textureSetup, state.pose(), state.x0(), state.y0(), state.x1(), state.y1(), 0.0F, 1.0F, 1.0F, 0.0F, state.tintColor, state.scissorArea()));
            }
        }
    }
}
