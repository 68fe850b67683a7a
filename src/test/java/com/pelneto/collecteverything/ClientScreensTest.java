/*
 * Writes a client config holding out-of-range and older-style values, then drives the mod's
 * screens with clicks at GUI coordinates, typed text and key presses. Each "screen" input makes
 * the game print a screen dump. A second game in the same directory checks that settings and the
 * scale cap survive a restart. Tests pick the n-th dump with dump and check ordered fragments with
 * has, so the count and order of "screen" lines in the scripts fix which dump each test reads.
 */
package com.pelneto.collecteverything;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs C4–C8: search, settings and the scale cap, operator rows, leaderboard, recent activity. */
class ClientScreensTest {
    /**
     * The search screen's empty-result text, shared by two tests.
     */
    private static final String NO_RESULTS = "No results — try different keywords or filters.";
    @TempDir
    static Path dir;
    static String out;
    static String restart;

    @BeforeAll
    static void play() throws Exception {
        // The config is written before the first game starts so the client reads it on boot. The
        // grid width 99 must clamp to 9, the cap 12 must show as 8, and the seconds key must be
        // read as "3 secs".
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/collect_everything_client.json"),
                "{\"grid_width\": 99, \"gui_scale_cap\": 12, \"notification_duration_seconds\": 3}");
        // Dumps are numbered by each "screen" in this order: 1–2 search, 3–4 filtered search, 5–7
        // settings, 8 operator rows, 9 search by "alex", 10–11 activity before and after clearing,
        // 12 leaderboard, 13 the collection screen after the window resize, 14 the inventory.
        out = Game.play(dir, "W", "give minecraft:diamond", "give minecraft:stone", "key key.collect_everything.open",
                "click 76 228", "type zzqx", "screen", "press backspace", "press backspace", "press backspace",
                "press backspace", "type items stone", "screen", "press escape",
                "click 76 228", "click 80 64", "click 150 83", "click 200 83", "click 190 133", "screen",
                "click 250 151", "screen", "press escape",
                "click 58 228", "screen", "click 186 20", "click 186 44", "click 186 44", "click 186 44",
                "click 186 44", "click 186 44", "click 186 44", "click 322 68", "click 322 92", "click 250 116",
                "click 186 140", "click 250 164", "click 250 188", "screen", "click 342 20", "click 342 68", "screen",
                "click 323 216", "click 210 92", "click 250 140", "click 250 44", "click 260 165", "click 250 64",
                "screen", "press escape", "join Alex", "join Zed", "as Alex give minecraft:emerald",
                "as Alex give minecraft:gold_ingot", "as Zed give minecraft:apple", "as Zed give minecraft:bread",
                "click 76 228", "type alex", "screen", "press escape",
                "click 119 228", "screen", "click 98 234", "click 260 162", "screen", "press escape",
                "click 195 228", "screen", "press escape", "window 1920 1080 0", "screen",
                "press escape", "wait 0.5", "inventory", "screen");
        // After restart: dump 1 is the collection screen, dump 2 the settings screen, and dump 3
        // recent activity. The clicks use 1920x1080 coordinates at scale 2.
        restart = Game.play(dir, "W", "window 1920 1080 0", "key key.collect_everything.open", "screen",
                "click 325 378", "screen", "press escape", "click 380 378", "screen");
    }

    /** The n-th screen dump (from 1) of a game's output. */
    static String dump(String game, int n) {
        // Piece 0 is the output before the first dump, so n counts from 1. An n past the last dump
        // throws ArrayIndexOutOfBoundsException. A dump with no "[screen] end" makes substring
        // throw.
        String part = game.split("> screen\n")[n];
        return part.substring(0, part.indexOf("[screen] end"));
    }

    /**
     * Each part must occur at or after where the previous one was found. The search restarts at
     * the start of the last match, not its end, so two equal parts in a row can match the same
     * text.
     */
    static void has(String text, String... parts) {
        int at = 0;
        for (String p : parts) {
            at = text.indexOf(p, at);
            assertTrue(at >= 0, p + "\n" + text);
        }
    }

    @Test
    void searchNarrowsByTypedWords() {
        has(dump(out, 1), "SearchScreen \"Search Collection\"", "value \"zzqx\"", NO_RESULTS, "\"0 results\"");
        has(dump(out, 2), "value \"items stone\"", "\"Stone Sword\"", "\"1 result\"");
    }

    @Test
    void searchWordsMatchNameTabOrCollectorAndFiltersCombine() {
        // Typing "items stone" limits results to the Items tab, so the Blocks entry for Stone must
        // not be listed.
        assertFalse(dump(out, 2).contains("Blocks ·"), dump(out, 2));
        has(dump(out, 3), "\"Stone\"", "\"Blocks · Collected\"", "\"2 results\"");
        has(dump(out, 4), NO_RESULTS);
        has(dump(out, 9), "\"Emerald\"", "Items · Collected by Alex", "\"Plains\"", "Collected by Player +2 more",
                "\"3 results\"");
    }

    @Test
    void settingsChangeFromTheirRowsResetAndPersist() throws Exception {
        // Dump 6 holds the values after the setting rows were clicked. Both "OFF" fragments and
        // the "ON" must appear in that order.
        has(dump(out, 6), "\"8 across\"", "\"2\"", "\"White\"", "\"Simplistic\"", "\"OFF\"", "\"2.5 secs\"",
                "\"OFF\"", "\"ON\"");
        has(dump(out, 7), "\"5 across\"", "\"2\"", "\"Default\"", "\"Simplistic\"");
        // The duration is saved in tenths of a second, so 25 is shown as "2.5 secs".
        String json = Files.readString(dir.resolve("config/collect_everything_client.json"));
        for (String kv : new String[] {"\"grid_width\": 5", "\"gui_scale_cap\": 2", "\"menu_color\": \"DEFAULT\"",
                "\"notifications_enabled\": false", "\"sounds_enabled\": false", "\"notification_duration_tenths\": 25",
                "\"advanced_tooltips\": true", "\"tab_icon_style\": \"simplistic\""}) {
            assertTrue(json.contains(kv), kv + "\n" + json);
        }
        // The restarted game shows the same values, so they were read back from the file.
        has(dump(restart, 2), "SettingsScreen", "\"5 across\"", "\"2\"", "\"Simplistic\"", "\"OFF\"", "\"2.5 secs\"");
    }

    @Test
    void settingsClampOutOfRangeValuesAndReadTheOlderSecondsKey() {
        // The first settings dump shows the clamped values: 99 becomes 9 across, the cap 12
        // becomes 8, and the seconds key gives "3 secs".
        has(dump(out, 5), "\"9 across\"", "CycleCompactButton 195 34 118x20 \"8\"", "\"3 secs\"");
    }

    @Test
    void guiScaleCapHoldsOnlyWhileTheModsScreensAreOpen() {
        // With the cap set to 2, the window line at 1920x1080 reports scale 2 while a mod screen
        // is open. The inventory afterwards is back at scale 4 (1920/4 = 480). At restart the
        // window starts at scale 4 until the mod screen opens.
        has(out, "[window] 1920x1080 scale 2 gui 960x540");
        has(dump(out, 13), "CollectionScreen \"Collect Everything\" gui 960x540 scale 2");
        has(dump(out, 14), "InventoryScreen \"Crafting\" gui 480x270 scale 4");
        has(restart, "[window] 1920x1080 scale 4 gui 480x270");
        has(dump(restart, 1), "CollectionScreen \"Collect Everything\" gui 960x540 scale 2");
    }

    @Test
    void operatorRowsSendTheirCommandsAndTheResyncReachesTheScreen() {
        // The operator rows send these commands in this order, and their chat replies prove they
        // ran on the server.
        has(out, "[chat Player] Resyncing all players", "[chat Player] Set tropical_fish variant tracking to all",
                "[chat Player] Collection reset for Player", "[chat Player] Mode set to collect_together");
        has(dump(out, 8), "\"Reset Team\"", "\"Together\"");
    }

    @Test
    void leaderboardRanksPlayersByCount() {
        // At the 960x540 GUI, the collection screen carries the Leaderboard button.
        has(dump(out, 13), "widget CompactButton 422 370 88x16 \"Leaderboard\"");
        // Alex has 3 items and ranks #1. Player, with 1 item, ranks #3 behind Zed.
        has(dump(out, 12), "LeaderboardScreen", "\"#1\"", "\"Alex\"", "\"3 items\"", "\"#3\"", "\"Player\"",
                "\"1 items\"");
    }

    @Test
    void leaderboardBreaksTiesByName() {
        // Alex and Zed tie at 3 items, and Alex is listed before Zed because of the name order.
        has(dump(out, 12), "\"Alex\"", "\"3 items\"", "\"Zed\"", "\"3 items\"", "\"Player\"");
    }

    @Test
    void activityShowsResetAndModeChangeAndClears() {
        // Dump 10 lists Zed's collect, the mode change and the reset. Dump 11, after the clear
        // click, shows the empty-list text.
        has(dump(out, 10), "\"Items · by Zed", "\"Mode changed: Together\"", "\"Collection reset\"");
        has(dump(out, 11), "\"Nothing yet — start collecting!\"");
        // The first sync after a restart in together mode is no mode change.
        has(dump(restart, 3), "RecentActivityScreen", "\"Nothing yet — start collecting!\"");
    }
}
