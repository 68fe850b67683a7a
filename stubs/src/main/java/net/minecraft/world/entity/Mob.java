// Stand-in for Minecraft's Mob: only what Collect Everything calls; not the game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob; also stands for the plain mobs (creeper, skeleton...) that have no class of their own here. */
public class Mob extends LivingEntity {
    private boolean baby;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
        refreshDimensions();
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("baby")) return super.applyKey(key, value);
        setBaby(Boolean.parseBoolean(value));
        return true;
    }
}
