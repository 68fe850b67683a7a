// Stand-in for Minecraft's ChickenVariant: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.chicken;

/** One entry of the chicken variant registry; its registry key names it. */
public final class ChickenVariant {
}
