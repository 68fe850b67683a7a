// Stand-in for Minecraft's ParticleOptions: what a level is asked to show; not the game.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
