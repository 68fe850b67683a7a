/*
 * Credits a server player with collecting a horse-family animal once taming succeeds: the hook
 * runs at the end of tameWithName and passes the player and the tamed animal to
 * CollectionEvents.markEntity.
 */
package com.pelneto.collecteverything.mixin;

import com.pelneto.collecteverything.event.CollectionEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marks a horse-family animal as collected when a server player successfully
 * tames it.
 */
@Mixin(AbstractHorse.class)
public abstract class AbstractHorseMixin {

    @Inject(method = "tameWithName", at = @At("TAIL"))
    private void collect_everything$onTame(Player player, CallbackInfoReturnable<Boolean> cir) {
        // Boolean.TRUE.equals treats a null return the same as false, so only a true result from
        // the taming call goes on to be credited.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;
        if (player instanceof ServerPlayer sp) {
            AbstractHorse self = (AbstractHorse) (Object) this;
            CollectionEvents.markEntity(sp, self);
        }
    }
}
