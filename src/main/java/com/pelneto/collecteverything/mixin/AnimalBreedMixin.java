package com.pelneto.collecteverything.mixin;

import com.pelneto.collecteverything.event.CollectionEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.animal.Animal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures bred offspring to count as collected.
 *
 * <p>The player credited is this parent's love cause, falling back to the
 * other parent's love cause when this one has none.
 */
@Mixin(Animal.class)
public abstract class AnimalBreedMixin {

    /**
     * Runs at HEAD, before the vanilla body, so the love causes are read before that body runs.
     */
    @Inject(method = "finalizeSpawnChildFromBreeding", at = @At("HEAD"))
    private void collect_everything$collectBredBaby(ServerLevel level, Animal otherParent, AgeableMob baby, CallbackInfo ci) {
        // With no baby there is nothing to mark.
        if (baby == null) return;
        Animal parent = (Animal) (Object) this;
        ServerPlayer cause = parent.getLoveCause();
        // The other parent is consulted only when this one has no love cause. If neither has one,
        // the baby goes uncredited.
        if (cause == null && otherParent != null) {
            cause = otherParent.getLoveCause();
        }
        if (cause != null) {
            CollectionEvents.markEntity(cause, baby);
        }
    }
}
