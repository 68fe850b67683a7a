// Stand-in for Minecraft's ArmorStand: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Console keys: {@code marker}, {@code invisible}, {@code invulnerable}. */
public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public boolean isMarker() {
        return marker;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("marker")) return super.applyKey(key, value);
        marker = Boolean.parseBoolean(value);
        return true;
    }
}
