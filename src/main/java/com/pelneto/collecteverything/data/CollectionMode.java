/*
 * Two collection modes serialized as lowercase constant names; byName matches case-insensitively
 * and throws IllegalArgumentException for unknown text.
 */
package com.pelneto.collecteverything.data;

import java.util.Locale;

public enum CollectionMode {
    SOLO,
    TOGETHER;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static CollectionMode byName(String name) {
        for (CollectionMode m : values()) {
            if (m.name().equalsIgnoreCase(name)) return m;
        }
        throw new IllegalArgumentException("Unknown mode: " + name);
    }
}
