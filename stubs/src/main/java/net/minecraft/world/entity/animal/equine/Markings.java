// Stand-in for Minecraft's horse Markings: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.equine;

/** The white or black pattern over a horse's coat. */
public enum Markings {
    NONE, WHITE, WHITE_FIELD, WHITE_DOTS, BLACK_DOTS
}
