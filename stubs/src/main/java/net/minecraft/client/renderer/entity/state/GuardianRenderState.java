// Stand-in for Minecraft's GuardianRenderState: plain data; not the game.
package net.minecraft.client.renderer.entity.state;

public class GuardianRenderState extends LivingEntityRenderState {
    public float spikesAnimation;
}
