// Stand-in for Minecraft's LevelSummary: a saved world's folder, name and icon path; not the game.
package net.minecraft.world.level.storage;

import java.nio.file.Path;

public class LevelSummary {
    private final String levelId;
    private final Path icon;

    public LevelSummary(String levelId, Path icon) {
        this.levelId = levelId;
        this.icon = icon;
    }

    public String getLevelId() {
        return levelId;
    }

    /** The stand-in names a world after its folder. */
    public String getLevelName() {
        return levelId;
    }

    public Path getIcon() {
        return icon;
    }
}
