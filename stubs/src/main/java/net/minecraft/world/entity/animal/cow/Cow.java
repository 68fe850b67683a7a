// Stand-in for Minecraft's Cow: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<cow_variant id>}. */
public class Cow extends Animal {
    private Holder<CowVariant> variant;

    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        variant = defaultVariant(Registries.COW_VARIANT, "temperate");
    }

    public Holder<CowVariant> getVariant() {
        return variant;
    }

    public void setVariant(Holder<CowVariant> variant) {
        this.variant = variant;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("variant")) return super.applyKey(key, value);
        setVariant(lookup(Registries.COW_VARIANT, value));
        return true;
    }
}
