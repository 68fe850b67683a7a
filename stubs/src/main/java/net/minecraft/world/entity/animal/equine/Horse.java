// Stand-in for Minecraft's Horse: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Console keys: {@code variant=<colour name|ordinal>}, {@code markings=<name|ordinal>}. */
public class Horse extends AbstractHorse {
    private Variant variant = Variant.WHITE;
    private Markings markings = Markings.NONE;

    public Horse(EntityType<? extends Horse> type, Level level) {
        super(type, level);
    }

    public Variant getVariant() {
        return variant;
    }

    public Markings getMarkings() {
        return markings;
    }

    private void setVariantAndMarkings(Variant variant, Markings markings) {
        this.variant = variant;
        this.markings = markings;
    }

    @Override
    public boolean applyKey(String key, String value) {
        switch (key) {
            case "variant" -> setVariantAndMarkings(parseEnum(Variant.class, value), markings);
            case "markings" -> setVariantAndMarkings(variant, parseEnum(Markings.class, value));
            default -> {
                return super.applyKey(key, value);
            }
        }
        return true;
    }
}
