/*
 * Plays three games in one temporary game directory and checks their printed transcripts: a "Team"
 * world with Alex and Steve, a "Solo" world, and a reopening of "Solo" to see what its save
 * restores. The shared script runs once in the static @BeforeAll method. Each test then reads the
 * same strings, so tests can run in any order. Tests cut a transcript at echoed input lines such
 * as "> leave Alex" and look for chat, item, payload and entity-data lines before or after that
 * point.
 */
package com.pelneto.collecteverything;

import static com.pelneto.collecteverything.CollectingTest.collect;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs S9–S11 and S14 (server half): advancements, badges and fanfare, solo and together, syncing. */
class BadgesAndModesTest {
    @TempDir
    static Path dir;
    static String team;
    static String solo;
    static String reopened;

    @BeforeAll
    static void play() throws Exception {
        // The order of steps matters. Unmarking mine_stone twice gives one success and one "Was
        // not marked", and the recipe advancement is never marked. Leaving and rejoining lets the
        // join mark mine_stone again. The emerald unmark is tried in solo mode and again in
        // together mode. Gold goes to Steve first, then to Alex twice with a clear between, so
        // only Alex's first pickup can credit him.
        team = Game.play(dir, "Team",
                "join Alex", "op Alex", "join Steve",
                "as Alex advancement minecraft:story/mine_stone",
                "as Alex advancement minecraft:recipes/misc/stick",
                "as Alex /collect_everything unmark advancements minecraft:story/mine_stone",
                "as Alex /collect_everything unmark advancements minecraft:story/mine_stone",
                "as Alex /collect_everything unmark advancements minecraft:recipes/misc/stick",
                "leave Alex", "join Alex",
                "as Alex /collect_everything unmark advancements minecraft:story/mine_stone",
                "as Alex give minecraft:emerald",
                "/collect_everything unmark items minecraft:emerald",
                "/collect_everything mode collect_together",
                "/collect_everything unmark items minecraft:emerald",
                "as Steve give minecraft:gold_ingot",
                "as Alex give minecraft:gold_ingot",
                "as Alex clear",
                "as Alex give minecraft:gold_ingot",
                "kill minecraft:zombie_villager profession=minecraft:farmer");
        // Lines without "as" run as the world's own player, Player. The collect commands fill
        // Player's collection. Alex only visits the desert, and tick 100 leaves time for the later
        // fanfare line.
        solo = Game.play(dir, "Solo",
                "join Alex",
                "as Alex goto biome minecraft:desert",
                "/collect_everything collect_tab biomes",
                "/collect_everything collect_everything",
                "tick 100");
        // Opening the screen in the reopened world shows whether the full collection came back
        // from the save when the player joined.
        reopened = Game.play(dir, "Solo", "key collect_everything.open", "screen");
    }

    @Test
    void advancementsMarkOnCompletionAndBackfillOnJoin() {
        // Searching for "> join Alex" from the "> leave Alex" position skips Alex's first join, so
        // this slice starts at the rejoin.
        String afterRejoin = team.substring(team.indexOf("> join Alex", team.indexOf("> leave Alex")));
        // Before the leave, only completions made while Alex was online can be marked, and the
        // recipe advancement stays unmarked.
        String before = team.substring(0, team.indexOf("> leave Alex"));
        assertTrue(before.contains("[chat Alex] Unmarked minecraft:story/mine_stone"), before);
        assertTrue(before.contains("[chat Alex] Was not marked: minecraft:story/mine_stone"), before);
        assertTrue(before.contains("[chat Alex] Was not marked: minecraft:recipes/misc/stick"), before);
        // The mark that was removed before leaving is set again on rejoin. This is the join
        // backfill of advancements already completed.
        assertTrue(afterRejoin.contains("[chat Alex] Unmarked minecraft:story/mine_stone"), afterRejoin);
    }

    @Test
    void tabAndMasterBadgesThenTheFanfare() {
        // The tab message, badge, master message and badge must all appear. The "Nothing remains"
        // line is searched only after "> tick 100", so it is checked to arrive later.
        assertTrue(solo.contains("[chat Player] 🏆 Player has completed the Biomes tab! 🏆"), solo);
        assertTrue(solo.contains("[item Player] 1 collect_everything:biome_badge"), solo);
        assertTrue(solo.contains("[chat Player] ✨ Player HAS COLLECTED EVERYTHING! ✨"), solo);
        assertTrue(solo.contains("[item Player] 1 collect_everything:collect_everything_badge"), solo);
        String later = solo.substring(solo.indexOf("> tick 100"));
        assertTrue(later.contains("[chat Player] ✨ Nothing remains uncollected ✨"), later);
    }

    @Test
    void aTabCompletesOnlyWhenEveryEntryIsCollected() {
        // Alex has two biomes of the tab, Player all of them.
        assertTrue(solo.contains(collect("Alex", "BIOMES", "minecraft:desert")), solo);
        // Alex gets his own collect payload for the desert, but no trophy chat and no item,
        // because he lacks the rest of the tab.
        assertFalse(solo.contains("[chat Alex] 🏆"), solo);
        assertFalse(solo.contains("[item Alex]"), solo);
    }

    @Test
    void soloTellsTheCollectorTogetherTellsEveryoneWithTheName() {
        // In solo mode the collect payload carries an empty collectorName, and Steve is not told
        // about Alex's emerald.
        assertTrue(team.contains(collect("Alex", "ITEMS", "minecraft:emerald") + ", collectorName=,"), team);
        assertFalse(team.contains(collect("Steve", "ITEMS", "minecraft:emerald")), team);
        for (String who : new String[] {"Alex", "Steve"}) {
            // In together mode both players get the gold announcement. It names Steve, the first
            // to pick it up, even in Alex's copy.
            assertTrue(team.contains(collect(who, "ITEMS", "minecraft:gold_ingot") + ", collectorName=Steve,"), team);
        }
    }

    @Test
    void switchingToTogetherMergesProgress() {
        String switched = team.substring(team.indexOf("> /collect_everything mode collect_together"));
        String beforeSwitch = team.substring(0, team.indexOf("> /collect_everything mode collect_together"));
        // Before the switch, Player never had the emerald in their own solo collection. After the
        // switch, Alex's emerald counts for the team, so the same unmark succeeds.
        assertTrue(beforeSwitch.contains("[chat Player] Was not marked: minecraft:emerald"), beforeSwitch);
        assertTrue(switched.contains("[chat Player] Unmarked minecraft:emerald"), switched);
    }

    @Test
    void aSecondCollectorIsCreditedOnceTheSameOneIsNot() {
        String alexGold = collect("Alex", "ITEMS", "minecraft:gold_ingot") + ", collectorName=Alex,";
        // Pattern.quote is needed because the text contains brackets and other regex characters.
        // The limit -1 keeps trailing empty pieces, so pieces minus one is the count of matches.
        // For example, one match splits into two pieces, giving 1. This means Alex is credited for
        // gold once, even though he got it again after clear.
        assertEquals(1, team.split(java.util.regex.Pattern.quote(alexGold), -1).length - 1, team);
    }

    @Test
    void syncsStateOnJoinAndZombieVillagerProfessionOnTracking() {
        // The reopened world reports 100% overall from saved state. Both players receive entity
        // data, and the farmer profession of the killed zombie villager is sent as tracked data.
        assertTrue(reopened.contains("Overall  100%"), reopened);
        assertTrue(team.contains("[entity-data Player] entity "), team);
        assertTrue(team.contains("[entity-data Alex] entity "), team);
        assertTrue(team.contains("minecraft:villager_profession / minecraft:farmer"), team);
    }
}
