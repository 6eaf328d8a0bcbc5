/*
 * Round-trips spawner data through save and load, checking that the target position, dimension and
 * tracking point come back, and that pending removals come back grouped by dimension and chunk.
 */
package com.galnebex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class SpawnerDataTest {
    @Test
    void saveAndLoadKeepTargetAndPendingRemovals() {
        SpawnerData data = new SpawnerData();
        UUID trackingPoint = UUID.randomUUID();
        data.setTrackingPointId(trackingPoint, new BlockPos(2000001, 64, 2000000), "minecraft:the_nether");
        data.addPendingRemoval("minecraft:overworld", new BlockPos(-1, 70, 15));
        // The same removal added twice must come back as a single entry.
        data.addPendingRemoval("minecraft:overworld", new BlockPos(-1, 70, 15));
        data.addPendingRemoval("minecraft:the_nether", new BlockPos(-1, 70, 15));

        // Null is passed for the registry provider, so saving and loading must work without one.
        SpawnerData loaded = SpawnerData.load(data.save(new CompoundTag(), null), null);

        assertEquals(new BlockPos(2000001, 64, 2000000), loaded.getSpawnerPos());
        assertEquals("minecraft:the_nether", loaded.getSpawnerDimension());
        assertEquals(trackingPoint, loaded.getTrackingPointId());
        // Block x -1 lies in chunk -1 and z 15 in chunk 0, since chunks span 16 blocks counted
        // down from zero. The nether entry at the same position must not appear under the
        // overworld.
        assertEquals(List.of(new SpawnerData.PendingRemoval("minecraft:overworld", new BlockPos(-1, 70, 15))),
                loaded.getPendingRemovalsForChunk("minecraft:overworld", -1, 0));
        // Chunk 0,0 covers x 0 to 15, so the removal at x -1 is not in it.
        assertEquals(List.of(), loaded.getPendingRemovalsForChunk("minecraft:overworld", 0, 0));
    }
}
