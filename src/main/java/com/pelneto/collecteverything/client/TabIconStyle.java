/*
 * Lists the tab icon styles. Each has a lowercase name for storage and a display label, and stored
 * names are mapped back to a style with MINECRAFT as the fallback.
 */
package com.pelneto.collecteverything.client;

import net.minecraft.network.chat.Component;

// How the category tabs draw their icon.
public enum TabIconStyle {
    SIMPLISTIC("simplistic", "Simplistic"),
    BADGES("badges", "Badges"),
    MINECRAFT("minecraft", "Minecraft");

    /**
     * Both unknown and null names resolve to this style.
     */
    public static final TabIconStyle DEFAULT = MINECRAFT;

    private final String serializedName;
    private final String label;

    TabIconStyle(String serializedName, String label) {
        this.serializedName = serializedName;
        this.label = label;
    }

    public String serializedName() {
        return serializedName;
    }

    public Component label() {
        return Component.literal(label);
    }

    /**
     * Compares against serializedName, not the enum name or label, ignoring case. Null or
     * unmatched names give DEFAULT.
     */
    public static TabIconStyle byNameOrDefault(String name) {
        if (name == null) return DEFAULT;
        for (TabIconStyle s : values()) {
            if (s.serializedName.equalsIgnoreCase(name)) return s;
        }
        return DEFAULT;
    }
}
