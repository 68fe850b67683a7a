/*
 * Checks that the game boots, writes a seeded config and a per-world state file, and keeps command
 * changes from one session to the next. Each test gets its own empty directory because dir is an
 * instance field, so a config or save the test writes first is the only state the session starts
 * with. Tests feed commands to Game.play for world W and assert on the echoed chat and log lines
 * and on the files under config and saves/W.
 */
package com.pelneto.collecteverything;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs S1–S3: boot, world start with the config, and the world's saved state. */
class ServerStartTest {
    @TempDir
    Path dir;

    @Test
    void bootsSeedsTheConfigAndKeepsProgressAcrossStarts() throws Exception {
        // This first session marks emerald and switches the mode, which the second session below
        // must find still set.
        String first = Game.play(dir, "W",
                "/collect_everything mark items minecraft:emerald",
                "/collect_everything mode collect_together");
        assertTrue(first.contains("[Collect Everything] booting"), first);
        assertTrue(first.contains("[chat Player] Marked minecraft:emerald in Items"), first);

        // The test never writes this config, so it comes from the first run and must list default
        // entries such as the desert biome and the diamond item.
        JsonObject config = JsonParser.parseString(
                Files.readString(dir.resolve("config/collect_everything.json"))).getAsJsonObject();
        assertTrue(config.getAsJsonArray("biomes").toString().contains("minecraft:desert"));
        assertTrue(config.getAsJsonArray("items").toString().contains("minecraft:diamond"));
        assertTrue(Files.exists(dir.resolve("saves/W/collect_everything.json")));

        // Same directory and world, so Mode reporting collect_together and a successful unmark of
        // emerald both show that the saved state was read back.
        String second = Game.play(dir, "W",
                "/collect_everything mode",
                "/collect_everything unmark items minecraft:emerald");
        assertTrue(second.contains("[chat Player] Mode: collect_together"), second);
        assertTrue(second.contains("[chat Player] Unmarked minecraft:emerald"), second);
    }

    @Test
    void removedEntriesInTheConfigStayOut() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Diamond sits under _removed while stick is listed, so the expectations are: a removed
        // default is not put back on load and can still be added by hand, while stick is already
        // present.
        Files.writeString(dir.resolve("config/collect_everything.json"),
                "{\"items\": [\"minecraft:stick\"], \"_removed\": {\"items\": [\"minecraft:diamond\"]}}");
        String out = Game.play(dir, "W",
                "/collect_everything add items minecraft:diamond",
                "/collect_everything add items minecraft:stick");
        assertTrue(out.contains("[chat Player] Added minecraft:diamond in Items"), out);
        assertTrue(out.contains("[chat Player] Already present: minecraft:stick in Items"), out);
    }

    @Test
    void unreadableConfigIsLeftAsWritten() throws Exception {
        // The text lacks its two closing braces, so parsing fails; the check afterwards requires
        // the file to stay exactly as written rather than be replaced.
        String broken = "{\"items\": [\"minecraft:stick\"], \"_removed\": {\"items\": [\"minecraft:diamond\"]";
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/collect_everything.json"), broken);
        String out = Game.play(dir, "W", "/collect_everything reload");
        assertTrue(out.contains("Failed to load config"), out);
        assertEquals(broken, Files.readString(dir.resolve("config/collect_everything.json")));
    }

    @Test
    void corruptWorldFileIsKeptAside() throws Exception {
        Path save = dir.resolve("saves/W/collect_everything.json");
        Files.createDirectories(save.getParent());
        // The state file is not JSON, so the session must copy it aside under a name starting with
        // collect_everything.json.corrupt-, keeping the same content.
        Files.writeString(save, "{ not json");
        String out = Game.play(dir, "W", "/collect_everything mark items minecraft:emerald");
        assertTrue(out.contains("Preserved unreadable state file"), out);
        // Files.list holds an open directory stream, so try-with-resources closes it; orElseThrow
        // fails the test when no kept copy exists.
        try (Stream<Path> files = Files.list(save.getParent())) {
            Path kept = files.filter(p -> p.getFileName().toString().startsWith("collect_everything.json.corrupt-"))
                    .findFirst().orElseThrow();
            assertEquals("{ not json", Files.readString(kept));
        }
    }
}
