// Stand-in for Minecraft's AbstractCubeMob: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A cube that comes in sizes (1 small, 2 medium, 4 big). Console key: {@code size=<small|medium|big|n>}. */
public abstract class AbstractCubeMob extends Mob {
    private int size = 1;

    protected AbstractCubeMob(EntityType<? extends AbstractCubeMob> type, Level level) {
        super(type, level);
        refreshDimensions();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size, boolean resetHealth) {
        this.size = size;
        refreshDimensions();
    }

    @Override
    protected float dimensionScale() {
        return size;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("size")) return super.applyKey(key, value);
        setSize(switch (value) {
            case "small" -> 1;
            case "medium" -> 2;
            case "big" -> 4;
            default -> Integer.parseInt(value);
        }, true);
        return true;
    }
}
