// Stand-in for Minecraft's ParticleTypes: a few vanilla particles under their real ids; not the game.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only these ten particles, unlike Minecraft's ParticleTypes, which registers every
 * vanilla particle type.
 */
public final class ParticleTypes {
    public static final SimpleParticleType FIREWORK = register("firework");
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");
    public static final SimpleParticleType ENCHANT = register("enchant");
    public static final SimpleParticleType HEART = register("heart");
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType SMOKE = register("smoke");

    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), new SimpleParticleType());
    }
}
