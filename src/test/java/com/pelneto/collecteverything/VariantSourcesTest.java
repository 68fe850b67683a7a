/*
 * Writes six variant source files into world W's datapack, one valid and the rest each broken in a
 * different way, then plays one session whose output all tests share. The session lists the loaded
 * sources and has a second player kill a cold baby zombie nautilus. It also removes an advancement
 * before a reload and adds it back after. Tests check that the valid file loads and yields a
 * collected entity while each bad file only logs a warning naming it.
 */
package com.pelneto.collecteverything;

import static com.pelneto.collecteverything.CollectingTest.assertCollected;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job S13: variant sources read from a world's datapack, bad files skipped with a warning, reseeding on reload. */
class VariantSourcesTest {
    /**
     * Prefix of every warning line, up to the source folder; the tests append the file name and
     * message.
     */
    static final String WARNING = "[WARN] collect_everything - [Collect Everything] Variant source "
            + "test:collect_everything/variant_sources/";
    @TempDir
    static Path dir;
    static String out;

    @BeforeAll
    static void play() throws Exception {
        Path sources = Files.createDirectories(
                dir.resolve("saves/W/datapacks/pack/data/test/collect_everything/variant_sources"));
        // An unclosed JSON start that the next two files complete with their own variant_registry
        // and closing brace.
        String nautilus = "{\"entity_type\": \"minecraft:zombie_nautilus\", \"variant_registry\": ";
        Files.writeString(sources.resolve("a_nautilus.json"),
                nautilus + "\"minecraft:zombie_nautilus_variant\", \"has_babies\": true}");
        // Names the same entity_type as a_nautilus; the expected warning rejects this file, while
        // a_nautilus stays loaded with babies: yes.
        Files.writeString(sources.resolve("b_again.json"), nautilus + "\"minecraft:cat_variant\"}");
        Files.writeString(sources.resolve("c_no_type.json"), "{\"variant_registry\": \"minecraft:cat_variant\"}");
        Files.writeString(sources.resolve("d_bad_id.json"),
                "{\"entity_type\": \"Not An Id\", \"variant_registry\": \"minecraft:cat_variant\"}");
        Files.writeString(sources.resolve("e_unknown.json"),
                "{\"entity_type\": \"test:dragon\", \"variant_registry\": \"test:dragon_variant\"}");
        // Valid JSON but an array, which must be rejected as not an object.
        Files.writeString(sources.resolve("f_list.json"), "[]");
        // Alex's kill must be credited through the loaded nautilus source, and the advancement
        // removed before the reload must be back afterwards.
        out = Game.play(dir, "W",
                "/collect_everything overrides",
                "join Alex",
                "as Alex kill minecraft:zombie_nautilus variant=minecraft:cold baby",
                "/collect_everything remove advancements minecraft:story/mine_stone",
                "reload",
                "/collect_everything add advancements minecraft:story/mine_stone");
    }

    @Test
    void aGoodFileLoadsNextToABadOne() {
        assertTrue(out.contains(WARNING + "c_no_type.json missing required entity_type or variant_registry"), out);
        assertTrue(out.contains("[Collect Everything] Loaded 1 modded entity variant source(s)"), out);
        assertTrue(out.contains("minecraft:zombie_nautilus  →  minecraft:zombie_nautilus_variant  [babies: yes]"), out);
        // The expected id joins baby_, the entity path and the variant path: zombie_nautilus
        // killed as a baby with variant minecraft:cold gives baby_zombie_nautilus_cold.
        assertCollected(out, "ENTITIES", "collect_everything:baby_zombie_nautilus_cold");
    }

    @Test
    void eachBadFieldIsSkippedWithAWarning() {
        for (String warning : new String[] {
                "b_again.json targets entity_type minecraft:zombie_nautilus already declared by another file",
                "d_bad_id.json has invalid entity_type id \"Not An Id\"",
                "e_unknown.json references unknown entity_type test:dragon",
                "f_list.json is not a JSON object"}) {
            assertTrue(out.contains(WARNING + warning), warning + "\n" + out);
        }
    }

    @Test
    void aDatapackReloadReseedsAdvancements() {
        assertTrue(out.contains("Removed minecraft:story/mine_stone from Advancements"), out);
        // Adding after the reload reports Already present, so the reload reseeded the entry
        // removed just before it.
        assertTrue(out.contains("Already present: minecraft:story/mine_stone in Advancements"), out);
    }
}
