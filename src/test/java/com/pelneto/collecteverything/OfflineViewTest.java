/*
 * Runs two scripted game sessions once for the whole class, and each test asserts on slices of
 * their recorded text output. The first session plays world A with a resource pack of biome,
 * structure and entity-tuning JSON files. It marks an emerald, browses the collection screens,
 * then disconnects and opens A again from the world list. Before the second session the pack
 * folder is moved aside and an empty world B is added, so that menu-only run loads no overrides
 * and serves as the baseline. Tests cut the output at the echoed "> command" lines with after and
 * between, so a marker that matches earlier than intended shifts what they read.
 */
package com.pelneto.collecteverything;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs C9–C12: the offline view from the world list, the warm-ups, resource-pack overrides, previews. */
class OfflineViewTest {
    /**
     * Static, so the one directory made for the class holds both sessions and every test reads the
     * same output produced by play.
     */
    @TempDir
    static Path dir;
    static String inWorld;
    static String menu;

    @BeforeAll
    static void play() throws Exception {
        // Each file under this pack folder trips one rule, per the warnings asserted below. Desert
        // is valid, and forest uses an item key instead of icon. Plains and cow carry malformed
        // ids, and igloo names an item not in the registry. Unicorn is not an entity, and pig's
        // adult scale of 9 is clamped to 5.0.
        Path pack = dir.resolve("resourcepacks/p/assets/minecraft/collect_everything");
        write(pack.resolve("biome_icons/desert.json"), "{\"icon\": \"minecraft:cactus\"}");
        write(pack.resolve("biome_icons/forest.json"), "{\"item\": \"minecraft:cactus\"}");
        write(pack.resolve("biome_icons/plains.json"), "{\"icon\": \"Not An Id!\"}");
        write(pack.resolve("structure_icons/igloo.json"), "{\"icon\": \"minecraft:no_such_item\"}");
        write(pack.resolve("entity_tuning/pig.json"), "{\"scale\": {\"adult\": 9}}");
        write(pack.resolve("entity_tuning/unicorn.json"), "{\"scale\": {\"adult\": 2}}");
        write(pack.resolve("entity_tuning/cow.json"), "{\"main_hand\": \"Bad Id!\"}");
        inWorld = Game.play(dir, "A",
                "/collect_everything mark items minecraft:emerald",
                "key key.collect_everything.open", "click 174 28", "screen",
                "click 200 28", "hover 178 128", "screen", "close",
                "tick 100", "disconnect", "worlds", "click 333 63", "tick", "screen", "resources");
        // B: a world with no collection file.
        Files.createDirectories(dir.resolve("saves/B"));
        // With the pack moved away, the menu session loads no overrides, so its pig preview keeps
        // the unscaled size that packOverridesIconsAndPreviewScale compares against.
        Files.move(dir.resolve("resourcepacks"), dir.resolve("packs-off"));
        menu = Game.start(dir, List.of("--menu"),
                "hover 333 63", "screen", "hover 333 99", "screen",
                "click 333 63", "tick", "click 148 28", "screen", "click 174 28", "screen",
                "close", "screen", "click 333 63", "tick", "screen");
    }

    static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /**
     * Returns the output from the first echo of the command onward; a command that was never
     * echoed makes indexOf give -1, and substring then throws, failing the test.
     */
    static String after(String out, String line) {
        return out.substring(out.indexOf("> " + line));
    }

    /**
     * Searching from index 2 skips the start marker's own "> ", so when to is a prefix of from the
     * slice is not cut to nothing; between(menu, "hover 333 99", "click") ends at the next ">
     * click 333 63".
     */
    static String between(String out, String from, String to) {
        String rest = after(out, from);
        return rest.substring(0, rest.indexOf("> " + to, 2));
    }

    /**
     * Reads the scale printed on the first pig entity preview line in the given output, and fails
     * the test, showing the output, when no such line was drawn.
     */
    static float pigScale(String out) {
        Matcher m = Pattern.compile("pip collect_everything_dim_entity .*: entity minecraft:pig scale ([0-9.]+)").matcher(out);
        assertTrue(m.find(), out);
        return Float.parseFloat(m.group(1));
    }

    @Test
    void worldRowsOpenTheSavedCollectionOffline() {
        assertTrue(between(menu, "hover 333 63", "hover 333 99").contains("[screen] tooltip View Collection"), menu);
        assertTrue(between(menu, "hover 333 99", "click").contains("[screen] tooltip No Items Collected"), menu);
        String items = after(menu, "click 148 28");
        assertTrue(items.contains("[screen] CollectionScreen \"Collect Everything — A\""), items);
        assertTrue(items.contains("[screen] item minecraft:emerald "), items);
        assertTrue(after(menu, "close").contains("[screen] SelectWorldScreen \"Select World\""), menu);
    }

    @Test
    void warmupWorldRunsOnceAndIsDeleted() {
        String first = between(menu, "click 333 63", "tick");
        assertTrue(first.contains("Warmed entity cache via temp world"), first);
        assertTrue(first.contains("Deleted temp warmup world"), first);
        // Counts occurrences: split with limit -1 keeps trailing empty pieces, so n matches always
        // give n + 1 pieces, and text that ends with the phrase still counts it once.
        assertEquals(1, menu.split("Warmed entity cache via temp world", -1).length - 1, menu);
        assertTrue(after(menu, "close").contains("[screen] CollectionScreen \"Collect Everything — A\""), menu);
        // The warm-up world folder is expected to be gone from saves once the warm-up has run.
        assertFalse(Files.exists(dir.resolve("saves/collectall_startup")));
    }

    @Test
    void previewsWarmedInAWorldSkipTheWarmupWorld() {
        String offline = after(inWorld, "click 333 63");
        // Opening the offline view from the world list in session A must not log the temp-world
        // warm-up, because the previews were already drawn inside the world.
        assertFalse(inWorld.contains("via temp world"), inWorld);
        assertTrue(offline.contains("[screen] CollectionScreen \"Collect Everything — A\""), offline);
    }

    @Test
    void packOverridesIconsAndPreviewScale() {
        String biomes = between(inWorld, "hover 178 128", "close");
        assertTrue(biomes.contains(": item minecraft:cactus"), biomes);
        assertTrue(biomes.contains("[screen] tooltip Desert"), biomes);
        // The pack asks for pig scale 9, clamped to 5.0, so the in-world pig preview must exceed
        // twice the scale seen in the menu session, which ran without the pack.
        assertTrue(pigScale(after(inWorld, "click 174 28")) > pigScale(after(menu, "click 174 28")) * 2);
        // Counts only overrides that loaded: one biome icon, although three biome files were
        // written.
        assertTrue(after(inWorld, "resources").contains("Loaded 1 biome + 1 structure icon override(s)"), inWorld);
    }

    @Test
    void previewsAndDimItemsAreDrawnWithBounds() {
        assertTrue(Pattern.compile("\\[screen] pip collect_everything_dim_item \\d+ \\d+ 16x16 tint \\w+: item minecraft:diamond")
                .matcher(after(menu, "click 148 28")).find(), menu);
        assertTrue(Pattern.compile("\\[screen] pip collect_everything_dim_entity \\d+ \\d+ \\d+x\\d+ tint \\w+: entity minecraft:cow")
                .matcher(after(menu, "click 174 28")).find(), menu);
    }

    @Test
    void badOverrideFilesAreSkippedWithAWarning() {
        for (String warning : new String[] {
                "biome_icons/forest.json missing required \"icon\" string",
                "biome_icons/plains.json has invalid icon id \"Not An Id!\"",
                "structure_icons/igloo.json -> minecraft:no_such_item: item not in registry",
                "entity_tuning/pig.json scale.adult = 9.0 out of range [0.05, 5.0] — clamped to 5.0",
                "entity_tuning/unicorn.json targets unknown entity minecraft:unicorn",
                "entity_tuning/cow.json has invalid main_hand id \"Bad Id!\""}) {
            assertTrue(inWorld.contains(warning), warning + "\n" + inWorld);
        }
        // Only pig's scale counts as loaded; unicorn and cow are the ones rejected by the warnings
        // checked above.
        assertTrue(inWorld.contains("Loaded entity tuning overrides (1 scale, 0 offset, 0 equipment)"), inWorld);
    }
}
