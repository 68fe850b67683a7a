// Stand-in for Minecraft's MobEffect: a registered status effect; not the game.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;

    public MobEffect(MobEffectCategory category) {
        this.category = category;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    /** An instant effect acting on {@code affected}: instant health heals, instant damage hurts (a mixin hooks the head). */
    public void applyInstantaneousEffect(ServerLevel level, Entity source, Entity indirectSource, LivingEntity affected,
                                         int amplifier, double proximity) {
        if (this == MobEffects.INSTANT_HEALTH.value()) {
            affected.heal((float) (proximity * (4 << amplifier)));
        } else if (this == MobEffects.INSTANT_DAMAGE.value()) {
            affected.hurtServer(new DamageSource(source, indirectSource), (float) (proximity * (6 << amplifier)));
        }
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return "effect." + id.getNamespace() + "." + id.getPath();
    }
}
