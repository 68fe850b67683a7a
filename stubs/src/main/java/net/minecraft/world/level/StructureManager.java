// Stand-in for Minecraft's StructureManager: only what Collect Everything calls; not the game.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structures placed in a level; a chunk references every start whose pieces reach into its column. */
public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    /**
     * Minecraft's StructureManager has no addStart. Here placed starts are kept in this list, and
     * every lookup below scans all of them. The game instead reads the structure starts and
     * references stored in the level's chunks.
     */
    public void addStart(StructureStart start) {
        starts.add(start);
    }

    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        Map<Structure, LongSet> found = new LinkedHashMap<>();
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        for (StructureStart start : starts) {
            if (reachesChunk(start, cx, cz)) {
                found.computeIfAbsent(start.getStructure(), s -> new LongOpenHashSet())
                        .add((long) cx & 0xFFFFFFFFL | ((long) cz & 0xFFFFFFFFL) << 32);
            }
        }
        return found;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.getStructure() != structure || !start.isValid()) continue;
            for (StructurePiece piece : start.getPieces()) {
                if (piece.getBoundingBox().isInside(pos.getX(), pos.getY(), pos.getZ())) return start;
            }
        }
        return StructureStart.INVALID_START;
    }

    public List<StructureStart> startsForStructure(SectionPos section, Structure structure) {
        List<StructureStart> found = new ArrayList<>();
        for (StructureStart start : starts) {
            if (start.getStructure() == structure && reachesChunk(start, section.x(), section.z())) {
                found.add(start);
            }
        }
        return found;
    }

    private static boolean reachesChunk(StructureStart start, int cx, int cz) {
        for (StructurePiece piece : start.getPieces()) {
            BoundingBox box = piece.getBoundingBox();
            if (box.minX() >> 4 <= cx && box.maxX() >> 4 >= cx && box.minZ() >> 4 <= cz && box.maxZ() >> 4 >= cz) {
                return true;
            }
        }
        return false;
    }
}
