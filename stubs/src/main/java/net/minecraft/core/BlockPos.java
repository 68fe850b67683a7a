// Stand-in for Minecraft's BlockPos: integer block coordinates; not the game.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** Packs the coordinates into one long (26 bits x, 26 bits z, 12 bits y). */
    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
