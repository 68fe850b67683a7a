// Stand-in for Minecraft's WorldData: a world's saved settings; only its name here; not the game.
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
