// Stand-in for Minecraft's WorldPresets: the normal world's dimensions (the stand-in has one level); not the game.
package net.minecraft.world.level.levelgen.presets;

import java.util.List;

import net.minecraft.core.RegistryAccess;

public final class WorldPresets {
    /** The dimensions of a normal world, by id. */
    public static List<String> createNormalWorldDimensions(RegistryAccess registries) {
        return List.of("minecraft:overworld");
    }
}
