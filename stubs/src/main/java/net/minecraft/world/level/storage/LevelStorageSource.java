// Stand-in for Minecraft's LevelStorageSource: the saves folder and the worlds in it; not the game.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) {
        this.baseDir = baseDir;
    }

    public Path getBaseDir() {
        return baseDir;
    }

    /** One summary per world folder, by name. */
    public List<LevelSummary> loadLevelSummaries() {
        if (!Files.isDirectory(baseDir)) {
            return List.of();
        }
        try (Stream<Path> dirs = Files.list(baseDir)) {
            return dirs.filter(Files::isDirectory).sorted()
                    .map(d -> new LevelSummary(d.getFileName().toString(), d.resolve("icon.png"))).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
