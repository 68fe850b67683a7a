// Stand-in for Minecraft's Pig: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<pig_variant id>}. */
public class Pig extends Animal {
    /**
     * In the game the pig variant lives in synced entity data; this stub stores it in a plain
     * field.
     */
    private Holder<PigVariant> variant;

    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
        variant = defaultVariant(Registries.PIG_VARIANT, "temperate");
    }

    public Holder<PigVariant> getVariant() {
        return variant;
    }

    public void setVariant(Holder<PigVariant> variant) {
        this.variant = variant;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("variant")) return super.applyKey(key, value);
        setVariant(lookup(Registries.PIG_VARIANT, value));
        return true;
    }
}
