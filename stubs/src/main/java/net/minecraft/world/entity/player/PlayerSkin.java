// Stand-in for Minecraft's PlayerSkin: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

/** The look of a player: the texture of the skin. */
public record PlayerSkin(Identifier texture) {
}
