// Stand-in for Minecraft's horse Variant: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.equine;

import java.util.Locale;

/** A horse's coat colour. */
public enum Variant {
    WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
