// Stand-in for Minecraft's WorldOptions: a new world's seed and generation flags; not the game.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
