// Stand-in for Minecraft's Slime: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Slime extends AbstractCubeMob {
    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }
}
