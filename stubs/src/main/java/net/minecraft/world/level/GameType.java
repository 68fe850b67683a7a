// Stand-in for Minecraft's GameType: only what Collect Everything names; not the game.
package net.minecraft.world.level;

public enum GameType {
    CREATIVE
}
