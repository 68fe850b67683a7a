// Stand-in for Minecraft's Wolf: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<wolf_variant id>}. */
public class Wolf extends Animal {
    /**
     * The game stores the wolf variant in synced entity data; this stub keeps it in a plain field.
     */
    private Holder<WolfVariant> variant;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        variant = defaultVariant(Registries.WOLF_VARIANT, "pale");
    }

    public Holder<WolfVariant> getVariant() {
        return variant;
    }

    public void setVariant(Holder<WolfVariant> variant) {
        this.variant = variant;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("variant")) return super.applyKey(key, value);
        setVariant(lookup(Registries.WOLF_VARIANT, value));
        return true;
    }
}
