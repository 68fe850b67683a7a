/*
 * Describes one item stack that is drawn into an off-screen picture-in-picture texture and then
 * copied into a GUI rectangle, with a tint color and an optional scissor. Its Renderer scales the
 * pose stack so the item fills the rectangle, picks lighting from the item, and submits it. Later
 * it adds that texture as a quad to the current GUI layer.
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
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;

public record DimItemRenderState(ItemStackRenderState item, Matrix3x2f pose, ScreenRectangle bounds, ScreenRectangle scissorArea, int tintColor) implements PictureInPictureRenderState {
    /**
     * Like the other corners, this uses the unclipped bounds field; clipping is left to the
     * scissorArea passed to the blit.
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

    /**
     * This is fixed at 1 because renderToTexture sizes the item from the bounds itself.
     */
    public float scale() {
        return 1.0F;
    }

    @Nullable
    public ScreenRectangle scissorArea() {
        return this.scissorArea;
    }

    @Nullable
    public ScreenRectangle bounds() {
        // The visible part after scissoring, or the full bounds when there is no scissor.
        return this.scissorArea != null ? this.scissorArea.intersection(this.bounds) : this.bounds;
    }

    public static class Renderer extends PictureInPictureRenderer<DimItemRenderState> {
        public Class<DimItemRenderState> getRenderStateClass() {
            return DimItemRenderState.class;
        }

        @Override
        protected void renderToTexture(DimItemRenderState state, PoseStack matrices, SubmitNodeCollector submitNodeCollector) {
            // This scales x by the width and y by the negated height, which flips y. Depth uses
            // the smaller side, negated. For 16 by 24 bounds it becomes scale(16, -24, -16), using
            // the raw bounds rather than the clipped ones.
            matrices.scale((float)state.bounds.width(), (float)(-state.bounds.height()), (float)(-Math.min(state.bounds.width(), state.bounds.height())));
            Lighting lighting = Minecraft.getInstance().gameRenderer.lighting();
            // Items that use block light get 3D item lighting; all others get flat lighting.
            lighting.setupFor(state.item.usesBlockLight() ? Lighting.Entry.ITEMS_3D : Lighting.Entry.ITEMS_FLAT);
            state.item.submit(matrices, submitNodeCollector, 15728880, OverlayTexture.NO_OVERLAY, 0);
        }

        protected float getTranslateY(int height, int windowScaleFactor) {
            // Half the texture height, regardless of the window scale factor.
            return (float)height / 2.0F;
        }

        protected String getTextureLabel() {
            return "collect_everything_dim_item";
        }

        @Override
        protected void blitTexture(DimItemRenderState state, GuiRenderState guiRenderState) {
            if (this.textureView != null) {
                TextureSetup textureSetup = TextureSetup.singleTexture(this.textureView, RenderSystem.getSamplerCache().getRepeat(FilterMode.NEAREST));
                // The same vertically flipped blit as for entities, skipped while textureView is
                // null.
                guiRenderState.addBlitToCurrentLayer(new BlitRenderState(RenderPipelines.GUI_TEXTURED_PREMULTIPLIED_ALPHA, textureSetup, state.pose(), state.x0(), state.y0(), state.x1(), state.y1(), 0.0F, 1.0F, 1.0F, 0.0F, state.tintColor, state.scissorArea()));
            }
        }
    }
}
