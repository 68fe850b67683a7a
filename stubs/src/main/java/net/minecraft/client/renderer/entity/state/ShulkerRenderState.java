// Stand-in for Minecraft's ShulkerRenderState: plain data; not the game.
package net.minecraft.client.renderer.entity.state;

public class ShulkerRenderState extends LivingEntityRenderState {
    public float peekAmount;
}
