// Stand-in for Minecraft's CowVariant: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.cow;

/** One entry of the cow variant registry; its registry key names it. */
public final class CowVariant {
}
