// Stand-in for Minecraft's FireworkRocketEntity: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A rocket launched from a point (its flight is not simulated). */
public class FireworkRocketEntity extends Entity {
    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.FIREWORK_ROCKET, level);
        setPos(x, y, z);
    }
}
