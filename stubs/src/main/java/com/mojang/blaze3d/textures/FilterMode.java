// Stand-in for Minecraft's FilterMode: only what Collect Everything calls; not the game.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST
}
