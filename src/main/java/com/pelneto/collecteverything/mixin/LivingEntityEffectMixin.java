/*
 * Records status effects that a server player receives by hooking the start of
 * LivingEntity.onEffectAdded. It resolves the effect's registry identifier and marks it under the
 * EFFECTS collection category through CollectionEvents.mark.
 */
package com.pelneto.collecteverything.mixin;

import com.pelneto.collecteverything.data.CollectionCategory;
import com.pelneto.collecteverything.event.CollectionEvents;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks status effects added to a {@link ServerPlayer} via
 * {@link LivingEntity#onEffectAdded}.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityEffectMixin {

    @Inject(method = "onEffectAdded", at = @At("HEAD"))
    private void collect_everything$markAddedEffect(MobEffectInstance instance, Entity source, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // The hook fires for every living entity, so mobs and any other non-ServerPlayer instances
        // return here and only server players are credited.
        if (!(self instanceof ServerPlayer sp)) return;
        // A null instance returns early, before getEffect would be called on it.
        if (instance == null) return;
        // Effects without a registry key are skipped.
        Identifier id = instance.getEffect().unwrapKey()
                .map(ResourceKey::identifier)
                .orElse(null);
        if (id != null) {
            CollectionEvents.mark(sp, CollectionCategory.EFFECTS, id);
        }
    }
}
