// Stand-in for Minecraft's Rabbit: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.rabbit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<brown|white|black|white_splotched|gold|salt|evil>}. */
public class Rabbit extends Animal {
    public enum Variant {
        BROWN, WHITE, BLACK, WHITE_SPLOTCHED, GOLD, SALT, EVIL
    }

    /**
     * The game keeps the rabbit variant in synced entity data; this stub holds it in a plain
     * field.
     */
    private Variant variant = Variant.BROWN;

    public Rabbit(EntityType<? extends Rabbit> type, Level level) {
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
