// Stand-in for Minecraft's InteractionResult: only what Collect Everything calls; not the game.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Only PASS here; Minecraft also has SUCCESS and FAIL.
     */
    PASS
}
