// Stand-in for Minecraft's WorldDataConfiguration: the default data-pack set of a new world; not the game.
package net.minecraft.world.level;

public final class WorldDataConfiguration {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();

    private WorldDataConfiguration() {
    }
}
