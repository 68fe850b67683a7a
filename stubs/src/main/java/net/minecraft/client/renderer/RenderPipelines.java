// Stand-in for Minecraft's RenderPipelines: only the pipelines Collect Everything names; not the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("minecraft:pipeline/gui_textured");
    public static final RenderPipeline GUI_TEXTURED_PREMULTIPLIED_ALPHA = new RenderPipeline("minecraft:pipeline/gui_textured_premultiplied_alpha");

    private RenderPipelines() {
    }
}
