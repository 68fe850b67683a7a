// Stand-in for Minecraft's WitherRenderState: plain data; not the game.
package net.minecraft.client.renderer.entity.state;

public class WitherRenderState extends LivingEntityRenderState {
    public final float[] xHeadRots = new float[2];
    public final float[] yHeadRots = new float[2];
}
