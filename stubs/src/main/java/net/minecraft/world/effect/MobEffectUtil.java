// Stand-in for Minecraft's MobEffectUtil; not the game.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    public static Component formatDuration(MobEffectInstance instance, float scale, float ticksPerSecond) {
        if (instance.isInfiniteDuration()) return Component.translatable("effect.duration.infinite");
        int seconds = (int) Math.floor(instance.getDuration() * scale / ticksPerSecond);
        // Never adds hours, unlike Minecraft: 3600 seconds give 60:00.
        return Component.literal(seconds / 60 + ":" + String.format("%02d", seconds % 60));
    }
}
