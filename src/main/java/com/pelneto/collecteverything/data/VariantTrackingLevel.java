package com.pelneto.collecteverything.data;

import java.util.Locale;

/**
 * Level of detail at which entity variants are tracked: {@link #SINGLE}, {@link #COMMON} or
 * {@link #ALL}.
 */
public enum VariantTrackingLevel {
    SINGLE,
    COMMON,
    ALL;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Matching ignores case. An unknown or null name throws instead of returning null.
     */
    public static VariantTrackingLevel byName(String name) {
        for (VariantTrackingLevel l : values()) {
            if (l.name().equalsIgnoreCase(name)) return l;
        }
        throw new IllegalArgumentException("Unknown variant tracking level: " + name);
    }
}
