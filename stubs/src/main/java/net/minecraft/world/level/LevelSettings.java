// Stand-in for Minecraft's LevelSettings: a new world's name, mode, difficulty, cheats and data packs; not the game.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

public record LevelSettings(String levelName, GameType gameType, DifficultySettings difficulty, boolean allowCommands,
                            WorldDataConfiguration dataConfiguration) {
    public record DifficultySettings(Difficulty difficulty, boolean hardcore, boolean locked) {
    }
}
