// Stand-in for Minecraft's Frog: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<frog_variant id>}. */
public class Frog extends Animal {
    private Holder<FrogVariant> variant;

    public Frog(EntityType<? extends Frog> type, Level level) {
        super(type, level);
        variant = defaultVariant(Registries.FROG_VARIANT, "temperate");
    }

    public Holder<FrogVariant> getVariant() {
        return variant;
    }

    public void setVariant(Holder<FrogVariant> variant) {
        this.variant = variant;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("variant")) return super.applyKey(key, value);
        setVariant(lookup(Registries.FROG_VARIANT, value));
        return true;
    }
}
