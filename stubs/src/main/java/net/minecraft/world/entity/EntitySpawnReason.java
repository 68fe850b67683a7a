// Stand-in for Minecraft's EntitySpawnReason: only what Collect Everything calls; not the game.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    LOAD,
    COMMAND
}
