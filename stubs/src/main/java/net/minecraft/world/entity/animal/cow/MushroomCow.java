// Stand-in for Minecraft's MushroomCow: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<red|brown>}. */
public class MushroomCow extends Animal {
    public enum Variant {
        RED, BROWN
    }

    private Variant variant = Variant.RED;

    public MushroomCow(EntityType<? extends MushroomCow> type, Level level) {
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
