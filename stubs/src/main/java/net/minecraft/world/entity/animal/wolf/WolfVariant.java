// Stand-in for Minecraft's WolfVariant: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.wolf;

/** One entry of the wolf variant registry; its registry key names it. */
public final class WolfVariant {
}
