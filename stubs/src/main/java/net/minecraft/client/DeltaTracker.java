// Stand-in for Minecraft's DeltaTracker: frames are drawn on whole ticks; not the game.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
