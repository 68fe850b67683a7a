// Stand-in for Minecraft's PigVariant: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.pig;

/** One entry of the pig variant registry; its registry key names it. */
public final class PigVariant {
}
