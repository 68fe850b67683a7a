// Stand-in for Minecraft's CatVariant: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.feline;

/** One entry of the cat variant registry; its registry key names it. */
public final class CatVariant {
}
