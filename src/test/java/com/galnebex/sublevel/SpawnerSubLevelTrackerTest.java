/*
 * Covers spawners placed inside a sub-level's plot, whose blocks sit far out near 2,000,000 while
 * the sub-level is shown elsewhere in the world. The spawn follows the sub-level's pose through a
 * tracking point and survives unloading of the plot chunk. Once the level's container stops, the
 * spawn waits for that container to be announced ready again. The tracking point and stored
 * position are dropped once the block is gone, and the spawn falls back to the world spawn once
 * the sub-level is disassembled.
 */
package com.galnebex.sublevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galnebex.ServerTest;
import com.galnebex.data.SpawnerData;
import com.galnebex.init.ModBlocks;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.ryanhcode.sable.sublevel.tracking_points.SubLevelTrackingPointSavedData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class SpawnerSubLevelTrackerTest extends ServerTest {
    /**
     * The plot centre is 2000000 64 2000000, and this spawner sits one block east of it.
     */
    private static final String SHIP_SPAWNER = "setblock 2000001 64 2000000 worldspawn:world_spawner";

    @Test
    void spawnerOnSubLevelFollowsItUntilItsBlockIsGone() {
        // The assemble arguments are the name, the plot centre x y z, and then the world position
        // 100 80 100 where that centre is shown.
        run("assemble ship 2000000 64 2000000 100 80 100", SHIP_SPAWNER);
        // The spawner's top centre lies 1.5, 1 and 0.5 from the plot centre. With the centre shown
        // at 100 80 100, Cara lands at 101.5 81.0 100.5.
        assertEquals(List.of("Cara minecraft:overworld 101.5 81.0 100.5"), run("join Cara"));
        // Moving the ship to 300 90 300 shifts the landing point by the same amount.
        assertEquals(List.of("Cara minecraft:overworld 301.5 91.0 300.5"), run("move ship 300 90 300", "respawn Cara"));
        // Chunk 125000 is the plot's chunk (2000000 / 16). Unloading it must not lose the spawn.
        assertEquals(List.of("Cara minecraft:overworld 301.5 91.0 300.5"), run("unload 125000 125000", "respawn Cara"));

        SpawnerData data = SpawnerData.get(overworld());
        UUID trackingPoint = data.getTrackingPointId();
        run("chunk Cara 125000 125000", "setblock 2000001 64 2000000 air");
        // With the block cleared, respawn falls back to the world spawn.
        assertEquals(List.of("Cara minecraft:overworld 0.5 64.0 0.5"), run("respawn Cara"));
        // With remove false, take only reads, so null here means the tracking point itself was
        // removed.
        assertNull(SubLevelTrackingPointSavedData.getOrLoad(overworld()).take(trackingPoint, false));
        assertNull(data.getTrackingPointId());
        assertNull(data.getSpawnerPos());
    }

    @Test
    void spawnerOnSubLevelReplacedByAnotherSpawnerIsRemoved() {
        run("join Ops op", "assemble ship 2000000 64 2000000 100 80 100", SHIP_SPAWNER);

        // A spawner placed in the world replaces the one on the ship, and the ship's block is
        // removed.
        assertEquals(List.of("20 64 20 is worldspawn:world_spawner"), run("setblock 20 64 20 worldspawn:world_spawner"));
        assertFalse(overworld().getBlockState(new BlockPos(2000001, 64, 2000000)).is(ModBlocks.WORLD_SPAWNER.get()));
    }

    @Test
    void trackingPointWaitsForItsLevelContainer() {
        run("assemble ship 2000000 64 2000000 100 80 100", SHIP_SPAWNER);
        // From here until the ready event below, a new player gets the world spawn rather than the
        // ship.
        console.stop();

        assertEquals(List.of("Eve minecraft:overworld 0.5 64.0 0.5"), run("join Eve"));
        NeoForge.EVENT_BUS.post(new ForgeSableSubLevelContainerReadyEvent(ServerSubLevelContainer.getContainer(overworld())));
        assertEquals(List.of("Eve minecraft:overworld 101.5 81.0 100.5"), run("respawn Eve"));
    }

    @Test
    void spawnerPlacedBeforeItsSubLevelIsTrackedLiveAfterRestart() {
        // The spawner sits at ship2's plot centre and is placed before ship2 exists. After the
        // restart its top centre, offset 0.5 1 0.5 from the centre shown at 50 70 50, gives 50.5
        // 71.0 50.5.
        run("setblock 3000000 64 3000000 worldspawn:world_spawner", "assemble ship2 3000000 64 3000000 50 70 50", "restart");

        assertEquals(List.of("Dan minecraft:overworld 50.5 71.0 50.5"), run("join Dan"));
        // Moving ship2 to 60 70 60 moves the landing point to 60.5 71.0 60.5.
        assertEquals(List.of("Dan minecraft:overworld 60.5 71.0 60.5"), run("move ship2 60 70 60", "respawn Dan"));
        // Disassembling takes ship2 out of its container, and the spawn falls back to 0.5 64.0
        // 0.5.
        assertEquals(List.of("Dan minecraft:overworld 0.5 64.0 0.5"), run("disassemble ship2", "respawn Dan"));
    }
}
