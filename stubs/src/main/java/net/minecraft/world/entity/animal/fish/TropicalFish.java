// Stand-in for Minecraft's TropicalFish: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.fish;

import java.util.List;
import java.util.Locale;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

/**
 * Console keys: {@code variant=<packed id>}, {@code pattern=<name>}, {@code color=<base dye>},
 * {@code pattern_color=<dye>}. Packed id: size (0 small, 1 large) | index in size << 8
 * | base colour id << 16 | pattern colour id << 24.
 */
public class TropicalFish extends AbstractFish {
    public enum Pattern {
        KOB, SUNSTREAK, SNOOPER, DASHER, BRINELY, SPOTTY, FLOPPER, STRIPEY, GLITTER, BLOCKFISH, BETTY, CLAYFISH;

        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        int packedId() {
            return ordinal() < 6 ? ordinal() << 8 : 1 | (ordinal() - 6) << 8;
        }
    }

    public record Variant(Pattern pattern, DyeColor baseColor, DyeColor patternColor) {
        /**
         * Any int decodes here: the low byte is read as size and the pattern as size*6+index,
         * capped at CLAYFISH, so 0x0701 (size 1, index 7) gives 6+7=13, capped to CLAYFISH, and a
         * colour id of 17 acts as 1; vanilla maps an unknown pattern id to KOB and an out-of-range
         * dye id to WHITE.
         */
        public Variant(int packed) {
            this(Pattern.values()[Math.min(11, (packed & 0xFF) * 6 + (packed >> 8 & 0xFF))],
                    DyeColor.values()[(packed >> 16 & 0xFF) % 16], DyeColor.values()[(packed >> 24 & 0xFF) % 16]);
        }

        public int getPackedId() {
            return pattern.packedId() | baseColor.ordinal() << 16 | patternColor.ordinal() << 24;
        }
    }

    /** The named fish of the game (tooltips call them by name). */
    public static final List<Variant> COMMON_VARIANTS = List.of(
            new Variant(Pattern.STRIPEY, DyeColor.ORANGE, DyeColor.GRAY),
            new Variant(Pattern.FLOPPER, DyeColor.GRAY, DyeColor.GRAY),
            new Variant(Pattern.FLOPPER, DyeColor.GRAY, DyeColor.BLUE),
            new Variant(Pattern.CLAYFISH, DyeColor.WHITE, DyeColor.GRAY),
            new Variant(Pattern.SUNSTREAK, DyeColor.BLUE, DyeColor.GRAY),
            new Variant(Pattern.KOB, DyeColor.ORANGE, DyeColor.WHITE),
            new Variant(Pattern.SPOTTY, DyeColor.PINK, DyeColor.LIGHT_BLUE),
            new Variant(Pattern.BLOCKFISH, DyeColor.PURPLE, DyeColor.YELLOW),
            new Variant(Pattern.CLAYFISH, DyeColor.WHITE, DyeColor.RED),
            new Variant(Pattern.SPOTTY, DyeColor.WHITE, DyeColor.YELLOW),
            new Variant(Pattern.GLITTER, DyeColor.WHITE, DyeColor.GRAY),
            new Variant(Pattern.CLAYFISH, DyeColor.WHITE, DyeColor.ORANGE),
            new Variant(Pattern.DASHER, DyeColor.CYAN, DyeColor.PINK),
            new Variant(Pattern.BRINELY, DyeColor.LIME, DyeColor.LIGHT_BLUE),
            new Variant(Pattern.BETTY, DyeColor.RED, DyeColor.WHITE),
            new Variant(Pattern.SNOOPER, DyeColor.GRAY, DyeColor.RED),
            new Variant(Pattern.BLOCKFISH, DyeColor.RED, DyeColor.WHITE),
            new Variant(Pattern.FLOPPER, DyeColor.WHITE, DyeColor.YELLOW),
            new Variant(Pattern.KOB, DyeColor.RED, DyeColor.WHITE),
            new Variant(Pattern.SUNSTREAK, DyeColor.GRAY, DyeColor.WHITE),
            new Variant(Pattern.DASHER, DyeColor.CYAN, DyeColor.YELLOW),
            new Variant(Pattern.FLOPPER, DyeColor.YELLOW, DyeColor.YELLOW));

    private Variant variant = COMMON_VARIANTS.get(5);

    public TropicalFish(EntityType<? extends TropicalFish> type, Level level) {
        super(type, level);
    }

    public Pattern getPattern() {
        return variant.pattern();
    }

    public DyeColor getBaseColor() {
        return variant.baseColor();
    }

    public DyeColor getPatternColor() {
        return variant.patternColor();
    }

    private void setPackedVariant(int packed) {
        variant = new Variant(packed);
    }

    @Override
    public boolean applyKey(String key, String value) {
        switch (key) {
            case "variant" -> setPackedVariant(Integer.parseInt(value));
            case "pattern" -> variant = new Variant(parseEnum(Pattern.class, value), getBaseColor(), getPatternColor());
            case "color" -> variant = new Variant(getPattern(), parseDye(value), getPatternColor());
            case "pattern_color" -> variant = new Variant(getPattern(), getBaseColor(), parseDye(value));
            default -> {
                return super.applyKey(key, value);
            }
        }
        return true;
    }
}
