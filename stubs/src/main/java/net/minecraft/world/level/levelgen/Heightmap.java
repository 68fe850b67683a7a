// Stand-in for Minecraft's Heightmap; not the game.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        MOTION_BLOCKING
    }
}
