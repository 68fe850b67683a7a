// Stand-in for Minecraft's Difficulty; not the game.
package net.minecraft.world;

public enum Difficulty {
    /**
     * Only PEACEFUL here; Minecraft also has EASY, NORMAL and HARD.
     */
    PEACEFUL
}
