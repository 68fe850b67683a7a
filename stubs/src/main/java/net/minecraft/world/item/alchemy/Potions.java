// Stand-in for Minecraft's Potions: a few vanilla potions under their real ids; not the game.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Registers only these eleven potions, unlike Minecraft, which also registers the long and strong
 * variants and many others; this class registers no other vanilla potion ids.
 */
public final class Potions {
    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> AWKWARD = register("awkward");
    public static final Holder<Potion> NIGHT_VISION = register("night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 3600));
    public static final Holder<Potion> SWIFTNESS = register("swiftness", new MobEffectInstance(MobEffects.SPEED, 3600));
    public static final Holder<Potion> STRONG_SWIFTNESS = register("strong_swiftness", new MobEffectInstance(MobEffects.SPEED, 1800, 1));
    public static final Holder<Potion> HEALING = register("healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1));
    public static final Holder<Potion> HARMING = register("harming", new MobEffectInstance(MobEffects.INSTANT_DAMAGE, 1));
    public static final Holder<Potion> POISON = register("poison", new MobEffectInstance(MobEffects.POISON, 900));
    public static final Holder<Potion> REGENERATION = register("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900));
    public static final Holder<Potion> STRENGTH = register("strength", new MobEffectInstance(MobEffects.STRENGTH, 3600));
    public static final Holder<Potion> LUCK = register("luck", new MobEffectInstance(MobEffects.LUCK, 6000));

    private static Holder<Potion> register(String name, MobEffectInstance... effects) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.POTION, id, new Potion(effects));
        return BuiltInRegistries.POTION.get(id).orElseThrow();
    }
}
