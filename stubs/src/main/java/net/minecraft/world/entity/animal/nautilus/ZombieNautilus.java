// Stand-in for Minecraft's ZombieNautilus: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.nautilus;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<zombie_nautilus_variant id>}. */
public class ZombieNautilus extends Animal {
    private Holder<ZombieNautilusVariant> variant;

    public ZombieNautilus(EntityType<? extends ZombieNautilus> type, Level level) {
        super(type, level);
        variant = defaultVariant(Registries.ZOMBIE_NAUTILUS_VARIANT, "temperate");
    }

    public Holder<ZombieNautilusVariant> getVariant() {
        return variant;
    }

    public void setVariant(Holder<ZombieNautilusVariant> variant) {
        this.variant = variant;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("variant")) return super.applyKey(key, value);
        setVariant(lookup(Registries.ZOMBIE_NAUTILUS_VARIANT, value));
        return true;
    }
}
