// Stand-in for Minecraft's SimpleParticleType: a particle with no options; not the game.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> {
}
