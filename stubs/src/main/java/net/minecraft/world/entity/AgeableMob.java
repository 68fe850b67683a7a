// Stand-in for Minecraft's AgeableMob: only what Collect Everything calls; not the game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that grows up; stands for the ageable mobs (wandering trader...) without a class here. */
public class AgeableMob extends Mob {
    /**
     * Extends Mob here; Minecraft's AgeableMob is abstract and extends PathfinderMob.
     */
    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }
}
