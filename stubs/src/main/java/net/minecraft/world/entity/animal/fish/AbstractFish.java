// Stand-in for Minecraft's AbstractFish: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A fish; stands for cod, salmon and pufferfish. */
public class AbstractFish extends Mob {
    /**
     * Extends Mob here; Minecraft's AbstractFish is abstract and extends WaterAnimal.
     */
    public AbstractFish(EntityType<? extends AbstractFish> type, Level level) {
        super(type, level);
    }
}
