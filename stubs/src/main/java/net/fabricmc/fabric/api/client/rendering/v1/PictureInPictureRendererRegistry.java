// Stand-in for Fabric API's PictureInPictureRendererRegistry: factories the GUI renderer is built from; not Fabric.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;

public final class PictureInPictureRendererRegistry {
    private static final List<Factory> FACTORIES = new ArrayList<>();

    private PictureInPictureRendererRegistry() {
    }

    public static void register(Factory factory) {
        FACTORIES.add(factory);
    }

    /** Host side: one renderer from each registered factory, as the game's GUI renderer is built. */
    public static List<PictureInPictureRenderer<?>> createRenderers() {
        List<PictureInPictureRenderer<?>> renderers = new ArrayList<>();
        for (Factory factory : FACTORIES) {
            renderers.add(factory.create(new Context()));
        }
        return renderers;
    }

    public interface Factory {
        PictureInPictureRenderer<?> create(Context context);
    }

    public record Context() {
    }
}
