// Stand-in for Minecraft's GuiGraphicsExtractor: records what one frame draws (text, sprites, items, fills,
// tooltip, picture-in-picture states) as text lines for the screen dump; nothing is rasterised; not the game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    public final GuiRenderState guiRenderState = new GuiRenderState();
    public final ScissorStack scissorStack = new ScissorStack();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final GuiRenderer renderer;
    private final int guiWidth;
    private final int guiHeight;
    /** One entry per thing drawn: the layer it was drawn in ("" = the screen, else "hud <id>") and its line. */
    public final List<Drawn> drawn = new ArrayList<>();
    private String layer = "";
    @Nullable
    public List<Component> tooltip;

    public GuiGraphicsExtractor(GuiRenderer renderer, int guiWidth, int guiHeight) {
        this.renderer = renderer;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public record Drawn(String layer, String line, boolean fill) {
    }

    /** Hands the layer's picture-in-picture states to their renderers, then starts recording into {@code next}. */
    public void layer(String next) {
        for (String line : renderer.render(guiRenderState)) {
            drawn.add(new Drawn(layer, "pip " + line, false));
        }
        guiRenderState.picturesInPicture.clear();
        guiRenderState.blits.clear();
        layer = next;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        record(x0, y0, x1 - x0, y1 - y0, "fill", String.format(Locale.ROOT, " %08X", color), true);
    }

    /**
     * Colour and shadow are ignored: only the box, sized from the font, and the quoted string are
     * recorded. Minecraft draws the glyphs in that colour.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record(x, y, font.width(text), font.lineHeight, "text", " \"" + text + "\"", false);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        record(x, y, width, height, "sprite " + sprite,
                color == -1 ? "" : String.format(Locale.ROOT, " tint %08X", color), false);
    }

    /** Draws a region of a texture (player faces); recorded like a sprite. */
    public void blit(Identifier texture, int x, int y, int width, int height) {
        record(x, y, width, height, "texture " + texture, "", false);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record(x, y, 16, 16, "item " + BuiltInRegistries.ITEM.getKey(stack.getItem()), "", false);
        }
    }

    /**
     * The scale, translation and rotations are ignored. Only the box and the entity type id are
     * recorded, whereas Minecraft renders the posed entity in that box.
     */
    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
                       @Nullable Quaternionf overrideCameraAngle, int x0, int y0, int x1, int y1) {
        record(x0, y0, x1 - x0, y1 - y0, "entity " + BuiltInRegistries.ENTITY_TYPE.getKey(state.entityType), "", false);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        if (tooltip == null) {
            tooltip = List.copyOf(lines);
        }
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setTooltipForNextFrame(font, List.of(text), Optional.empty(), x, y);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(x0, y0, new Vector2f());
        Vector2f b = pose.transformPosition(x1, y1, new Vector2f());
        ScreenRectangle rect = new ScreenRectangle(Math.round(a.x), Math.round(a.y),
                Math.round(b.x - a.x), Math.round(b.y - a.y));
        ScreenRectangle outer = scissorStack.peek();
        if (outer != null) {
            rect = rect.intersection(outer);
            if (rect == null) {
                rect = new ScreenRectangle(0, 0, 0, 0);
            }
        }
        scissorStack.stack.push(rect);
    }

    public void disableScissor() {
        scissorStack.stack.pop();
    }

    public boolean containsPointInScissor(int x, int y) {
        ScreenRectangle rect = scissorStack.peek();
        return rect == null || x >= rect.left() && x < rect.right() && y >= rect.top() && y < rect.bottom();
    }

    /** Records "{@code head} x y WxH{@code tail}" at the pose-transformed place, unless the scissor hides it all. */
    private void record(int x, int y, int width, int height, String head, String tail, boolean fill) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        // Only the scale entries of the pose size the box, so a rotated or sheared pose is
        // recorded as an axis-aligned box at the transformed corner. For example, at scale 2 a
        // 10x5 fill at (3,4) records 20x10 at (6,8).
        ScreenRectangle box = new ScreenRectangle(Math.round(p.x), Math.round(p.y),
                Math.round(width * pose.m00()), Math.round(height * pose.m11()));
        ScreenRectangle clip = scissorStack.peek();
        if (clip != null && new ScreenRectangle(box.left(), box.top(), Math.max(1, box.width()),
                Math.max(1, box.height())).intersection(clip) == null) {
            return;
        }
        drawn.add(new Drawn(layer, head + " " + box.left() + " " + box.top() + " " + box.width() + "x" + box.height()
                + tail, fill));
    }

    public static class ScissorStack {
        private final Deque<ScreenRectangle> stack = new ArrayDeque<>();

        @Nullable
        public ScreenRectangle peek() {
            return stack.peek();
        }
    }
}
