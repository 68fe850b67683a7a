package com.pelneto.collecteverything.mixin;

import com.pelneto.collecteverything.event.CollectionEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Catches instant status effects (Instant Health, Instant Damage, etc.). These
 * are invoked via {@link MobEffect#applyInstantaneousEffect} instead of being
 * stored as a {@link net.minecraft.world.effect.MobEffectInstance}, so they are
 * handed to {@link CollectionEvents#markInstantEffectFor} from here.
 */
@Mixin(MobEffect.class)
public abstract class MobEffectMixin {

    /**
     * Fires at HEAD on every instantaneous application. The effect object itself, not a registry
     * id, is handed on. Filtering of the affected entity is left to markInstantEffectFor.
     */
    @Inject(method = "applyInstantaneousEffect", at = @At("HEAD"))
    private void collect_everything$markInstantEffect(
            ServerLevel level,
            Entity source,
            Entity indirectSource,
            LivingEntity affected,
            int amplifier,
            double proximity,
            CallbackInfo ci) {
        // The cast gives the effect being applied, since this mixin lives in MobEffect.
        CollectionEvents.markInstantEffectFor((MobEffect) (Object) this, affected);
    }
}
