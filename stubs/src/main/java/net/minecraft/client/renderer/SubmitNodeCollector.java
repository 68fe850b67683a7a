// Stand-in for Minecraft's SubmitNodeCollector: records what would be drawn, as text; not the game.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class SubmitNodeCollector {
    private final List<String> nodes = new ArrayList<>();

    public void submit(String node) {
        nodes.add(node);
    }

    public List<String> nodes() {
        return nodes;
    }
}
