// Stand-in for Minecraft's AbstractHorse: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A tameable horse-like animal; stands for donkey, mule, camel... Console key: {@code tamed}. */
public class AbstractHorse extends Animal {
    private boolean tamed;

    public AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    /** Tames an untamed animal for {@code player}; false when it was already tame (a mixin hooks the end). */
    public boolean tameWithName(Player player) {
        if (tamed) return false;
        tamed = true;
        return true;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("tamed")) return super.applyKey(key, value);
        tamed = Boolean.parseBoolean(value);
        return true;
    }
}
