/*
 * Tests how the offline snapshot reads a world's collect_everything.json. A fresh temporary save
 * folder is made for each test, since the @TempDir field is an instance field. The load helper
 * writes the given JSON and then loads it. The tests cover the solo and together views, dropping
 * of bad ids and non-UUID player keys, null for unreadable files, and the check for whether a file
 * holds data.
 */
package com.pelneto.collecteverything;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelneto.collecteverything.client.offline.OfflineCollectionSnapshot;
import com.pelneto.collecteverything.data.CollectionCategory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The save-file rules behind C9: what the offline view reads from a world's collect_everything.json. */
class OfflineCollectionSnapshotTest {
    /**
     * Fixed so the same UUID string can be built into JSON keys and then compared after parsing.
     */
    static final UUID ME = UUID.fromString("a01e3843-e521-3998-958a-f459800e4d11");
    static final Identifier EMERALD = Identifier.parse("minecraft:emerald");

    @TempDir
    Path save;

    OfflineCollectionSnapshot load(String json) throws Exception {
        Files.writeString(save.resolve("collect_everything.json"), json);
        return OfflineCollectionSnapshot.load(save);
    }

    @Test
    void soloShowsThePlayersOwnIdsAndSkipsBadOnes() throws Exception {
        // There is no "mode" key, so the snapshot must read solo. A bad id string and an object
        // entry are skipped, and the "nope" keys are dropped from players and names because they
        // are not UUIDs. The shared diamond is not part of Player's solo view.
        OfflineCollectionSnapshot s = load("{\"shared\": {\"items\": [\"minecraft:diamond\"]},"
                + " \"players\": {\"" + ME + "\": {\"items\": [\"minecraft:emerald\", \"Bad Id!\", {}]}, \"nope\": {}},"
                + " \"player_names\": {\"" + ME + "\": \"Player\", \"nope\": \"X\"}}");
        assertEquals("solo", s.mode());
        assertEquals(Set.of(EMERALD), s.collectedView(ME).get(CollectionCategory.ITEMS));
        // A player missing from the file gets an empty set for the category, not null.
        assertTrue(s.collectedView(UUID.randomUUID()).get(CollectionCategory.ITEMS).isEmpty());
        assertEquals(Set.of(ME), s.perPlayer().keySet());
        assertEquals("Player", s.playerNames().get(ME));
        assertEquals(1, s.playerNames().size());
    }

    @Test
    void togetherShowsTheSharedIdsToAnyone() throws Exception {
        // In together mode, the view comes from the shared ids even for a null player. The "nope"
        // collector is dropped from the collector set.
        OfflineCollectionSnapshot s = load("{\"mode\": \"together\", \"shared\": {\"items\": [\"minecraft:emerald\"]},"
                + " \"shared_collectors\": {\"items\": {\"minecraft:emerald\": [\"" + ME + "\", \"nope\"]}}}");
        assertEquals(Set.of(EMERALD), s.collectedView(null).get(CollectionCategory.ITEMS));
        assertEquals(Set.of(ME), s.sharedCollectors().get(CollectionCategory.ITEMS).get(EMERALD));
    }

    @Test
    void unreadableFilesGiveNoSnapshot() throws Exception {
        // A missing file, bad JSON, an array root, or a non-object "players" all give null.
        assertNull(OfflineCollectionSnapshot.load(save));
        assertNull(load("{ not json"));
        assertNull(load("[1, 2]"));
        assertNull(load("{\"players\": 5}"));
    }

    @Test
    void onlyANonEmptyFileCountsAsData() throws Exception {
        // A missing file or an empty object does not count as data. One shared id does.
        assertFalse(OfflineCollectionSnapshot.hasCollectionData(save));
        load("{}");
        assertFalse(OfflineCollectionSnapshot.hasCollectionData(save));
        load("{\"shared\": {\"items\": [\"minecraft:emerald\"]}}");
        assertTrue(OfflineCollectionSnapshot.hasCollectionData(save));
    }
}
