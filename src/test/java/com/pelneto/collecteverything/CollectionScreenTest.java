/*
 * Boots the client with a resource pack that overrides the plains biome icon and a config that
 * sets toast duration in tenths. It collects a few entries, then walks the collection screen,
 * hovering and clicking at GUI coordinates, and opens it from the inventory. It then switches to
 * together mode with Alex so announcements name a collector. A second game in the same directory
 * reopens the world to check what the join sync restores without new toasts. Dumps are numbered by
 * each "screen" input, so the scripts' order fixes which dump each test reads.
 */
package com.pelneto.collecteverything;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs C1, C2, C3 and the client half of S14: the collection screen, toasts and sync, as a player meets them. */
class CollectionScreenTest {
    /**
     * The prefix of every toast line on the notifications HUD layer.
     */
    private static final String TOAST = "[hud collect_everything:notifications] ";
    @TempDir
    static Path dir;
    static String out;
    static String rejoin;

    @BeforeAll
    static void play() throws Exception {
        // A single biome override, plains shown as a diamond, matches the boot log line "Loaded 1
        // biome + 0 structure".
        Path icons = Files.createDirectories(dir.resolve("resourcepacks/p/assets/minecraft/collect_everything/biome_icons"));
        Files.writeString(icons.resolve("plains.json"), "{\"icon\": \"minecraft:diamond\"}");
        Files.createDirectories(dir.resolve("config"));
        // 10 tenths is one second per toast, which keeps the queue short enough to drain during
        // "wait 6".
        Files.writeString(dir.resolve("config/collect_everything_client.json"), "{\"notification_duration_tenths\": 10}");
        // Dumps: 1–3 hover the grid on different tabs, 4 expands the sheep group, 5 hovers a
        // variant, 6 collapses it, 7 is the inventory, and 8 is the screen opened by clicking its
        // Collection button.
        out = Game.play(dir, "W", "give minecraft:diamond", "give minecraft:stone", "kill minecraft:sheep color=red",
                "wait 6", "key key.collect_everything.open", "hover 145 61", "screen",
                "click 143 30", "hover 179 61", "screen", "hover 213 61", "screen",
                "click 169 30", "click 145 92", "screen", "hover 179 92", "screen", "click 145 92", "screen",
                "press escape", "inventory", "screen", "click 200 224", "screen", "close",
                "/collect_everything mode collect_together", "join Alex", "as Alex give minecraft:emerald",
                "advancement minecraft:story/mine_stone", "wait 4");
        // Dump 1 opens the screen, dump 2 comes after one tab click, and dump 3 comes after
        // another.
        rejoin = Game.play(dir, "W", "key key.collect_everything.open", "screen",
                "click 143 30", "hover 213 61", "screen", "click 299 30", "hover 145 61", "screen");
    }

    /** The n-th screen dump (from 1) of a game's output. */
    static String dump(String game, int n) {
        // Piece 0 is the text before the first dump, so n starts at 1.
        String part = game.split("> screen\n")[n];
        return part.substring(0, part.indexOf("[screen] end"));
    }

    /**
     * The search restarts at the previous match's start, so repeated equal parts may match the
     * same spot.
     */
    static void inOrder(String text, String... parts) {
        int at = 0;
        for (String p : parts) {
            at = text.indexOf(p, at);
            assertTrue(at >= 0, p + "\n" + text);
        }
    }

    /** The footer reads {@code got / registered  (pct%)}, pct floored. */
    static void footer(String dump, int got) {
        // Only the first footer in the dump is checked. The percent must equal got*100/registered
        // in integer division, so 1 of 3 must read 33%.
        Matcher m = Pattern.compile("\"(\\d+) / (\\d+)  \\((\\d+)%\\)\"").matcher(dump);
        assertTrue(m.find(), dump);
        assertEquals(got, Integer.parseInt(m.group(1)), dump);
        assertEquals(got * 100 / Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), dump);
    }

    @Test
    void clientBootRegistersKeyReceiversHudButtonListenersAndRenderers() {
        // No collect payloads are printed for Player, whose client handles them. The granite tile
        // is drawn dimmed as not collected.
        assertTrue(out.contains("Loaded 1 biome + 0 structure icon override(s)"), out);
        assertFalse(out.contains("[payload Player]"), out);
        assertTrue(dump(out, 1).startsWith("[screen] CollectionScreen \"Collect Everything\""), out);
        assertTrue(dump(out, 1).contains("[screen] pip collect_everything_dim_item 171 53 16x16 tint 33333333: item minecraft:granite"), out);
        assertTrue(dump(out, 7).contains("[screen] widget Button 163 214 100x20 \"Collection\""), out);
        assertTrue(out.contains("[hud collect_everything:closing_overlay] Collect Everything | Blocks | Items"), out);
    }

    @Test
    void collectionScreenShowsTabsGridFooterAndTooltipsAndCloses() {
        String blocks = dump(out, 1);
        // The eight tab icons sit at x 114 to 296, 26 apart. The advancements tab uses a sprite
        // instead of an item.
        for (String tab : new String[] {"item minecraft:grass_block 114", "item minecraft:diamond 140",
                "item minecraft:creeper_head 166", "item minecraft:oak_sapling 192", "item minecraft:chest 218",
                "item minecraft:potion 244", "item minecraft:enchanted_book 270",
                "sprite collect_everything:advancements_tab_icon_textured 296"}) {
            assertTrue(blocks.contains("[screen] " + tab), tab + "\n" + blocks);
        }
        inOrder(blocks, "item minecraft:stone 137 53", "\"Overall  0%\"", "tooltip Stone | Collected");
        footer(blocks, 1);
        footer(dump(out, 2), 1);
        assertTrue(dump(out, 2).contains("tooltip Diamond | Collected"), out);
        assertTrue(dump(out, 3).contains("tooltip Emerald | Not yet collected"), out);
        // Escape first plays the toast-out sound, then the closing overlay.
        inOrder(out, "> press escape", "[client-sound] minecraft:ui.toast.out", "closing_overlay] Collect Everything");
        // The inventory's Collection button spans x 163–263 and y 214–234, so the click at 200,224
        // lands on it and reopens this screen.
        assertTrue(dump(out, 8).startsWith("[screen] CollectionScreen"), out);
    }

    @Test
    void footerCountsCollectedOverRegisteredWithFlooredPercent() {
        footer(dump(out, 4), 1);
        // After Alex's emerald, the rejoined world counts 2 on one tab and 1 on the other.
        footer(dump(rejoin, 2), 2);
        footer(dump(rejoin, 3), 1);
    }

    @Test
    void eachNewCollectShowsItsToastAndCategorySound() {
        // Each toast is preceded by its own sound, and each category has a different sound.
        inOrder(out, "[client-sound] minecraft:block.note_block.chime", TOAST + "Biome Collected! | Plains",
                "[client-sound] minecraft:entity.experience_orb.pickup", TOAST + "Item Collected! | Diamond",
                "[client-sound] minecraft:block.note_block.bell", TOAST + "Block Collected! | Stone",
                "[client-sound] minecraft:block.note_block.pling", TOAST + "Entity Collected! | Red Sheep");
    }

    @Test
    void toastsWaitingBehindTheShownOneAreCountedAsPlusN() {
        // While Plains is shown, the waiting count rises to +3 as more entries are collected.
        // After "wait 6" later toasts show smaller counts and the last has none.
        inOrder(out, "Plains | +1\n", "Plains | +2\n", "Plains | +3\n", "> wait 6",
                "Diamond | +2\n", "Stone | +1\n", TOAST + "Entity Collected! | Red Sheep\n");
    }

    @Test
    void variantGroupExpandsAndCollapsesOnClick() {
        String open = dump(out, 4);
        String closed = dump(out, 6);
        // Expanded shows ▴ and the 1/32 count. Splitting into more than 15 pieces means at least
        // 15 sheep entries are drawn.
        inOrder(open, "text 133 80 6x9 \"▴\"", "\"1/32\"", "tooltip Sheep | 1 / 32 collected | Click to collapse");
        assertTrue(open.split("entity minecraft:sheep").length > 15, open);
        assertTrue(dump(out, 5).contains("tooltip White Sheep | Not yet collected"), out);
        inOrder(closed, "text 133 80 6x9 \"▿\"", "\"1/32\"", "\"0/22\"", "tooltip Sheep | 1 / 32 collected | Click to expand");
        // Collapsed shows ▿, and fewer than 4 pieces means at most 3 sheep entries remain.
        assertTrue(closed.split("entity minecraft:sheep").length < 4, closed);
    }

    @Test
    void joinSyncsStateCollectorsAndAdvancementsAndCollectsAreAnnounced() {
        // In together mode, toasts name the collector: Alex for his emerald and Player for the
        // advancement.
        inOrder(out, "> as Alex give minecraft:emerald", TOAST + "Item Collected! | Emerald | by Alex",
                TOAST + "Advancement Collected! | Stone Age | by Player");
        // The reopened world shows no toasts, so the join sync restores state without announcing
        // it again.
        assertFalse(rejoin.contains("Collected! |"), rejoin);
        footer(dump(rejoin, 1), 1);
        assertTrue(dump(rejoin, 2).contains("tooltip Emerald | Collected by Alex"), rejoin);
        assertTrue(dump(rejoin, 3).contains("tooltip Stone Age | Collected by Player"), rejoin);
    }
}
