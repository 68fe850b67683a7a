// Stand-in for Minecraft's Llama: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=creamy|white|brown|gray}. */
public class Llama extends AbstractHorse {
    public enum Variant {
        CREAMY, WHITE, BROWN, GRAY
    }

    private Variant variant = Variant.CREAMY;

    public Llama(EntityType<? extends Llama> type, Level level) {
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
