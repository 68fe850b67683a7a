package com.pelneto.collecteverything;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs S4–S7: items, potion forms, enchantments, places and effects collected through play. */
class CollectingTest {
    @TempDir
    static Path dir;
    static String out;

    @BeforeAll
    static void play() throws Exception {
        // Alex has no client, so every collect announcement sent to him is printed.
        out = Game.play(dir, "W",
                "join Alex",
                "as Alex give minecraft:diamond 3",
                "as Alex give minecraft:potion potion=minecraft:healing",
                "as Alex give minecraft:splash_potion potion=minecraft:healing",
                "as Alex give minecraft:enchanted_book stored=minecraft:sharpness",
                "as Alex give minecraft:diamond_sword enchant=minecraft:looting",
                "as Alex goto biome minecraft:desert",
                "as Alex goto structure minecraft:igloo",
                "as Alex effect minecraft:speed",
                "as Alex instant minecraft:instant_health");
    }

    /** The announcement the mod sends to {@code who} when {@code id} is newly collected in {@code category}. */
    static String collect(String who, String category, String id) {
        // Left unclosed so the prefix matches whatever follows. Callers append ",
        // collectorName=...," to fix who the collector was.
        return "[payload " + who + "] collect_everything:collect CollectPayload[category=" + category + ", id=" + id
                + ", newlyCollected=true";
    }

    static void assertCollected(String out, String category, String... ids) {
        // Always checks Alex's announcements.
        for (String id : ids) assertTrue(out.contains(collect("Alex", category, id)), id + "\n" + out);
    }

    @Test
    void itemsAndPotionFormsFromTheInventory() {
        // Potions are recorded per form under this mod's namespace, so a drinkable and a splash
        // potion of healing are two ids.
        assertCollected(out, "ITEMS", "minecraft:diamond", "minecraft:diamond_sword",
                "collect_everything:potion_healing", "collect_everything:splash_potion_healing");
    }

    @Test
    void enchantmentsFromItemsAndBooks() {
        // Sharpness comes from a book's stored enchantment, and looting from the sword.
        assertCollected(out, "ENCHANTMENTS", "minecraft:sharpness", "minecraft:looting");
    }

    @Test
    void biomesAndStructuresByBeingThere() {
        // The igloo is marked from its column: Alex stands on the snow over its basement, inside no piece.
        assertCollected(out, "BIOMES", "minecraft:plains", "minecraft:desert");
        assertCollected(out, "STRUCTURES", "minecraft:igloo");
    }

    @Test
    void effectsAddedAndInstant() {
        // An instant effect is never active, yet it still counts once applied.
        assertCollected(out, "EFFECTS", "minecraft:speed", "minecraft:instant_health");
    }
}
