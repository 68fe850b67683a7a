/*
 * Defines the selectable menu colors. Each has a display label and a dark ARGB panel fill, and the
 * tab and border shades are derived from that fill. Lookup from a stored name falls back to
 * DEFAULT.
 */
package com.pelneto.collecteverything.client;

import net.minecraft.network.chat.Component;

// The 16 dye colors plus Default, as dark panel fills.
public enum MenuColor {
    DEFAULT    ("Default",    0xFF101015),
    WHITE      ("White",      0xFF222230),
    LIGHT_GRAY ("Light Gray", 0xFF232328),
    GRAY       ("Gray",       0xFF141417),
    BLACK      ("Black",      0xFF080808),
    RED        ("Red",        0xFF260810),
    ORANGE     ("Orange",     0xFF281408),
    YELLOW     ("Yellow",     0xFF262008),
    LIME       ("Lime",       0xFF142208),
    GREEN      ("Green",      0xFF08200C),
    CYAN       ("Cyan",       0xFF08242A),
    LIGHT_BLUE ("Light Blue", 0xFF081C2C),
    BLUE       ("Blue",       0xFF081230),
    PURPLE     ("Purple",     0xFF1E0822),
    MAGENTA    ("Magenta",    0xFF2A0820),
    PINK       ("Pink",       0xFF261820),
    BROWN      ("Brown",      0xFF221208);

    private final String label;
    private final int color;

    MenuColor(String label, int color) {
        this.label = label;
        this.color = color;
    }

    public Component label() {
        return Component.literal(label);
    }

    public int color() {
        return color;
    }

    // Tab-bar shades derived from `color`; Default uses fixed shades.
    public int tabBaseColor() {
        if (this == DEFAULT) return 0xFF1A1C2A;
        // For RED (0xFF260810) at 1.55: r = 38 × 1.55 = 58 + 16 = 74, g = 8 × 1.55 = 12 + 16 = 28,
        // b = 16 × 1.55 = 24 + 16 = 40. The result is 0xFF4A1C28.
        return liftToward(color, 1.55f);
    }

    public int tabHoverColor() {
        if (this == DEFAULT) return 0xFF252840;
        return liftToward(color, 2.1f);
    }

    // Panel border: a lighter tint of the fill.
    public int borderColor() {
        if (this == DEFAULT) return 0xFF202020;
        return liftToward(color, 1.8f);
    }

    // Scales each color channel by `factor` and adds 16, so near-black colors still
    // produce a visible shade.
    private static int liftToward(int argb, float factor) {
        // Alpha is carried over unchanged, so only the RGB channels are lifted.
        int a = (argb >>> 24) & 0xFF;
        int r = clamp((int) (((argb >>> 16) & 0xFF) * factor) + 16);
        int g = clamp((int) (((argb >>> 8) & 0xFF) * factor) + 16);
        int b = clamp((int) ((argb & 0xFF) * factor) + 16);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int v) {
        // Keeps each channel within 0..255 so a large factor can't overflow into the neighbouring
        // channel's bits.
        return v < 0 ? 0 : Math.min(v, 0xFF);
    }

    /**
     * Matches the constant name, ignoring case. "light_gray" finds LIGHT_GRAY, but the label
     * "Light Gray" does not because of the space. Null or unknown names give DEFAULT.
     */
    public static MenuColor byNameOrDefault(String name) {
        if (name == null) return DEFAULT;
        for (MenuColor c : values()) {
            if (c.name().equalsIgnoreCase(name)) return c;
        }
        return DEFAULT;
    }
}
