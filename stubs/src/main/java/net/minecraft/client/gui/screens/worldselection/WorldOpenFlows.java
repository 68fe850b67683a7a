// Stand-in for Minecraft's WorldOpenFlows: creating a world starts it as the integrated server and joins it on a later tick; not the game.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Opens a new world in {@code saves/<levelId>} (the settings, options and dimensions are the stand-in's defaults);
     *  as in the game, the player joins on a later tick, after this has returned. */
    public void createFreshLevel(String levelId, LevelSettings settings, WorldOptions options,
                                 Function<RegistryAccess, ?> dimensions, Screen parent) {
        minecraft.setScreenAndShow(parent);
        Main.openWorld(minecraft.getLevelSource().getBaseDir().resolve(levelId), true);
    }
}
