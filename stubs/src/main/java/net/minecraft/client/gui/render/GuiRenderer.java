// Stand-in for Minecraft's GuiRenderer: hands each picture-in-picture state to the renderer registered for its class
// and describes the resulting blits as text lines; nothing is rasterised; not the game.
package net.minecraft.client.gui.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import org.joml.Vector2f;

public class GuiRenderer {
    private final Map<Class<?>, PictureInPictureRenderer<?>> renderers = new HashMap<>();

    public GuiRenderer(List<PictureInPictureRenderer<?>> pictureInPictureRenderers) {
        for (PictureInPictureRenderer<?> renderer : pictureInPictureRenderers) {
            renderers.put(renderer.getRenderStateClass(), renderer);
        }
    }

    /**
     * Unlike the game's renderer, which draws and returns nothing, this returns one line per blit:
     * texture label, pose-transformed corner and size rounded, tint, and the texture's recorded
     * contents.
     */
    public List<String> render(GuiRenderState state) {
        for (PictureInPictureRenderState picture : state.picturesInPicture) {
            PictureInPictureRenderer<?> renderer = renderers.get(picture.getClass());
            if (renderer != null && picture.bounds() != null) {
                renderer.prepare(picture, state);
            }
        }
        List<String> lines = new ArrayList<>();
        for (BlitRenderState blit : state.blits) {
            Vector2f a = blit.pose().transformPosition(new Vector2f(blit.x0(), blit.y0()));
            Vector2f b = blit.pose().transformPosition(new Vector2f(blit.x1(), blit.y1()));
            TextureSetup texture = blit.textureSetup();
            lines.add(String.format(Locale.ROOT, "%s %d %d %dx%d tint %08X: %s", texture.texture0().label(),
                    Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x), Math.round(b.y - a.y), blit.color(),
                    String.join(", ", texture.texture0().contents())));
        }
        return lines;
    }
}
