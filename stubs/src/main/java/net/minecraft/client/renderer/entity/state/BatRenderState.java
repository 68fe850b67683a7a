// Stand-in for Minecraft's BatRenderState: plain data; not the game.
package net.minecraft.client.renderer.entity.state;

public class BatRenderState extends LivingEntityRenderState {
    public boolean isResting;
}
