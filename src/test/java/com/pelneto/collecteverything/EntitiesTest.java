/*
 * Collects entities through kill, use, attack, tame and breed as Alex. It checks the variant ids
 * the mod announces, including horse ids at three tracking levels. The horse level is changed
 * between tames, so each tame is recorded at a different level.
 */
package com.pelneto.collecteverything;

import static com.pelneto.collecteverything.CollectingTest.assertCollected;
import static com.pelneto.collecteverything.CollectingTest.collect;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job S8 and the variant ids per tracking level. */
class EntitiesTest {
    @TempDir
    static Path dir;
    static String out;

    @BeforeAll
    static void play() throws Exception {
        // Each horse is tamed right after its level is set. Using the cow with an empty hand comes
        // before holding the name tag, so only the pig use has the tag.
        out = Game.play(dir, "W",
                "join Alex",
                "as Alex kill minecraft:cat variant=minecraft:all_black",
                "as Alex kill minecraft:sheep color=red baby",
                "as Alex kill minecraft:magma_cube size=small",
                "as Alex use minecraft:cow",
                "as Alex hold minecraft:name_tag name=Bob",
                "as Alex use minecraft:pig",
                "as Alex attack minecraft:minecart",
                "as Alex breed minecraft:cow",
                "/collect_everything horse single",
                "as Alex tame minecraft:horse variant=creamy markings=white",
                "/collect_everything horse common",
                "as Alex tame minecraft:horse variant=chestnut markings=white",
                "/collect_everything horse all",
                "as Alex tame minecraft:horse variant=black markings=white_dots");
    }

    @Test
    void killUseAttackTameAndBreedMarkTheirIds() {
        // Kill, use, attack and breed give ids that carry the variant, the baby form, colour or
        // size.
        assertCollected(out, "ENTITIES", "collect_everything:cat_all_black", "collect_everything:baby_sheep_red",
                "collect_everything:pig_temperate", "minecraft:minecart", "collect_everything:baby_cow_temperate",
                "collect_everything:magma_cube_small");
        // Using a cow with an empty hand collects nothing.
        assertFalse(out.contains(collect("Alex", "ENTITIES", "collect_everything:cow_temperate")), out);
    }

    @Test
    void horsesAreTrackedAtTheChosenLevel() {
        // Chestnut is colour ordinal 2, giving horse_2. Black (4) with white_dots markings (3)
        // gives horse_4_3.
        assertTrue(out.contains("[chat Player] Set horse variant tracking to single"), out);
        // single: the species; common: the colour (ordinal); all: colour and markings.
        assertCollected(out, "ENTITIES", "minecraft:horse", "collect_everything:horse_2",
                "collect_everything:horse_4_3");
    }
}
