// Stand-in for Minecraft's InteractionHand: only what Collect Everything calls; not the game.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
