// Stand-in for Minecraft's EntityHitResult: the entity a player's click hit; not the game.
package net.minecraft.world.phys;

/**
 * Empty here, unlike the game's class, which holds the entity hit.
 */
public class EntityHitResult {
}
