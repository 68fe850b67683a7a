// Stand-in for Minecraft's Chicken: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<chicken_variant id>}. */
public class Chicken extends Animal {
    private Holder<ChickenVariant> variant;

    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
        variant = defaultVariant(Registries.CHICKEN_VARIANT, "temperate");
    }

    public Holder<ChickenVariant> getVariant() {
        return variant;
    }

    public void setVariant(Holder<ChickenVariant> variant) {
        this.variant = variant;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("variant")) return super.applyKey(key, value);
        setVariant(lookup(Registries.CHICKEN_VARIANT, value));
        return true;
    }
}
