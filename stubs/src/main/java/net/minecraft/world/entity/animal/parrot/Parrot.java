// Stand-in for Minecraft's Parrot: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.parrot;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<red_blue|blue|green|yellow_blue|gray>}. */
public class Parrot extends Animal {
    public enum Variant {
        RED_BLUE, BLUE, GREEN, YELLOW_BLUE, GRAY
    }

    /**
     * The game keeps the parrot variant in synced entity data; this stub uses a plain field.
     */
    private Variant variant = Variant.RED_BLUE;

    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    public Variant getVariant() {
        return variant;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("variant")) return super.applyKey(key, value);
        setVariant(parseEnum(Variant.class, value));
        return true;
    }
}
