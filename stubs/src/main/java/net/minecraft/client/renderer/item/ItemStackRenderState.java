// Stand-in for Minecraft's ItemStackRenderState: plain data naming the item; not the game.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public class ItemStackRenderState {
    String item = "minecraft:air";
    boolean blockLight;

    public boolean usesBlockLight() {
        return blockLight;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        collector.submit("item " + item);
    }
}
