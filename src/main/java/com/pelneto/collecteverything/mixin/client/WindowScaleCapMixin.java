package com.pelneto.collecteverything.mixin.client;

import com.pelneto.collecteverything.client.ScaleCap;
import com.mojang.blaze3d.platform.Window;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Caps the GUI scale returned by {@link Window#calculateScale} while the cap is active. */
@Mixin(Window.class)
public abstract class WindowScaleCapMixin {

    @Inject(method = "calculateScale", at = @At("RETURN"), cancellable = true)
    private void collect_everything$capGuiScale(int requested, boolean forceUnicode, CallbackInfoReturnable<Integer> cir) {
        int cap = ScaleCap.cap();
        // Vanilla's scale stays untouched when the cap is off, non-positive, or already met.
        if (!ScaleCap.active || cap <= 0 || cir.getReturnValueI() <= cap) return;
        int target = cap;
        // Unicode font needs an even scale.
        if (forceUnicode && (target & 1) == 1) {
            target++;
        }
        cir.setReturnValue(target);
    }
}
