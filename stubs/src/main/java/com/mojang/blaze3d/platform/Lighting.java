// Stand-in for Mojang's Lighting: GUI lighting setups are accepted, nothing is lit; not the game.
package com.mojang.blaze3d.platform;

public class Lighting {
    public void setupFor(Entry entry) {
    }

    public enum Entry {
        ITEMS_FLAT, ITEMS_3D, ENTITY_IN_UI
    }
}
