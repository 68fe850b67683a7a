// Stand-in for Minecraft's ZombieNautilusVariant: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.nautilus;

/** One entry of the zombienautilus variant registry; its registry key names it. */
public final class ZombieNautilusVariant {
}
