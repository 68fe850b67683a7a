// Stand-in for Minecraft's Biome: an entry of the biome registry (its id is all the mod reads); not the game.
package net.minecraft.world.level.biome;

public final class Biome {
}
