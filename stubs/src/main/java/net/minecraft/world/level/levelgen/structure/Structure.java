// Stand-in for Minecraft's Structure: an entry of the structure registry (its id is all the mod reads); not the game.
package net.minecraft.world.level.levelgen.structure;

public final class Structure {
}
