// Stand-in for Minecraft's ParticleType: a registered kind of particle; not the game.
package net.minecraft.core.particles;

public abstract class ParticleType<T> {
}
