/*
 * Runs one script of /collect_everything commands as Player, as Alex, and as Player after deop.
 * Tests look up each reply and error in the transcript and read the world's saved
 * collect_everything.json. The replies depend on order: the second add of diamond and the second
 * unmark of emerald are repeats, and the deop/op pair brackets the commands that check gates.
 */
package com.pelneto.collecteverything;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job S12: the commands under /collect_everything, their answers and permission gates. */
class CommandsTest {
    @TempDir
    static Path dir;
    static String out;

    @BeforeAll
    static void play() throws Exception {
        // Lines without "as" run as Player. The horse is tamed at the "single" level before the
        // "all" level and the reload.
        out = Game.play(dir, "W",
                "/collect_everything remove items minecraft:diamond",
                "/collect_everything add items minecraft:diamond",
                "/collect_everything add items minecraft:diamond",
                "/collect_everything add nonsense minecraft:diamond",
                "/collect_everything mark items minecraft:emerald",
                "/collect_everything unmark items minecraft:emerald",
                "/collect_everything unmark items minecraft:emerald",
                "join Alex",
                "as Alex /collect_everything remove items minecraft:stick",
                "deop Player",
                "/collect_everything add items minecraft:stick",
                "/collect_everything reset",
                "/collect_everything remove items minecraft:stick",
                "op Player",
                "/collect_everything mode collect_together",
                "/collect_everything horse single",
                "tame minecraft:horse",
                "/collect_everything horse all",
                "/collect_everything leaderboard off",
                "/collect_everything fish all",
                "/collect_everything collect_tab biomes",
                "/collect_everything resync",
                "/collect_everything reload",
                "/collect_everything overrides",
                "/nothing");
    }

    @Test
    void answersEachCommand() {
        // Each expected reply, in the order the commands run. "Unknown or incomplete command"
        // comes from /nothing.
        for (String line : new String[] {
                "[chat Player] Removed minecraft:diamond from Items",
                "[chat Player] Added minecraft:diamond in Items",
                "[chat Player] Already present: minecraft:diamond in Items",
                "[error Player] Bad category or id.",
                "[chat Player] Marked minecraft:emerald in Items",
                "[chat Player] Unmarked minecraft:emerald",
                "[chat Player] Was not marked: minecraft:emerald",
                "[chat Player] Mode set to collect_together",
                "[chat Player] Leaderboard turned off",
                "[chat Player] Set tropical_fish variant tracking to all",
                "new entries in Biomes for Player",
                "[chat Player] Resyncing all players",
                "[chat Player] Reloaded collect_everything.json and resynced all players",
                "[chat Player] === Modded variant sources ===",
                "[error Player] Unknown or incomplete command, see below for error"}) {
            assertTrue(out.contains(line), line + "\n" + out);
        }
    }

    @Test
    void gatesFollowPermissionsAndOwnership() {
        // Alex is neither op nor the owner; Player stays the singleplayer owner after deop.
        assertTrue(out.contains("[error Alex] Incorrect argument for command"), out);
        // Only the commands run between deop and op are looked at.
        String afterDeop = out.substring(out.indexOf("> deop Player"), out.indexOf("> op Player"));
        // After deop, add is refused, so no "Already present" reply for stick appears. Reset and
        // remove still run for Player.
        assertTrue(afterDeop.contains("[error Player] Incorrect argument for command"), afterDeop);
        assertFalse(afterDeop.contains("Already present: minecraft:stick"), afterDeop);
        assertTrue(afterDeop.contains("[chat Player] Collection reset for Player"), afterDeop);
        assertTrue(afterDeop.contains("[chat Player] Removed minecraft:stick from Items"), afterDeop);
    }

    @Test
    void reloadKeepsTheCollectorOfALevelManagedEntry() throws Exception {
        // minecraft:horse leaves the registry at the "all" level but stays collected for the team.
        String saved = Files.readString(dir.resolve("saves/W/collect_everything.json"));
        // The saved shared_collectors must still list minecraft:horse under entities after the
        // level change and the reload.
        assertTrue(JsonParser.parseString(saved).getAsJsonObject().getAsJsonObject("shared_collectors")
                .getAsJsonObject("entities").has("minecraft:horse"), saved);
    }
}
