// Stand-in for Minecraft's FrogVariant: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.frog;

/** One entry of the frog variant registry; its registry key names it. */
public final class FrogVariant {
}
