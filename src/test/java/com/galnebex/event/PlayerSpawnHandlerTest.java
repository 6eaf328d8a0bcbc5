/*
 * Drives the console through spawner placement, logins, respawns, chunk sends and restarts, then
 * checks where players land and which spawner blocks remain. Positions come from the lines that
 * join and respawn print: name, dimension, then x, y and z. A spawner at 10 70 10 therefore shows
 * as 10.5 71.0 10.5, the centre of the block on top of it. A newer spawner makes the older one go,
 * at once if its chunk is loaded, or else when that chunk is next sent to a player.
 */
package com.galnebex.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnebex.ServerTest;
import com.galnebex.block.WorldSpawnBlockEntity;
import com.galnebex.data.SpawnerData;
import com.galnebex.init.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;

import org.junit.jupiter.api.Test;

class PlayerSpawnHandlerTest extends ServerTest {
    /**
     * Ops see this as their name in brackets followed by the text.
     */
    private static final String STACKING = "World Spawner cannot be placed on top of another World Spawner.";
    private static final String SPAWNER = "worldspawn:world_spawner";

    private boolean isSpawner(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).is(ModBlocks.WORLD_SPAWNER.get());
    }

    @Test
    void placingSpawnerMakesItTheSpawn() {
        // The trailing argument puts the block in the nether, but the spawn record is still read
        // from the overworld's saved data.
        run("setblock 10 70 10 " + SPAWNER + " minecraft:the_nether");

        SpawnerData data = SpawnerData.get(overworld());
        assertEquals(new BlockPos(10, 70, 10), data.getSpawnerPos());
        assertEquals("minecraft:the_nether", data.getSpawnerDimension());
        ServerLevel nether = console.server.getLevel(Level.NETHER);
        // Block entities are keyed by absolute position within chunk 0,0, which covers x and z 0
        // to 15.
        assertInstanceOf(WorldSpawnBlockEntity.class, nether.getChunk(0, 0).getBlockEntities().get(new BlockPos(10, 70, 10)));
    }

    @Test
    void onlyNewPlayersGoToTheSpawnerOnFirstLogin() {
        // Zed joins before any spawner exists and so lands on the default world spawn.
        assertEquals(List.of("Zed minecraft:overworld 0.5 64.0 0.5"), run("join Zed"));
        run("setblock 10 70 10 " + SPAWNER);

        // A player with no play time and no respawn point is sent to the top of the spawner.
        assertEquals(List.of("Alex minecraft:overworld 10.5 71.0 10.5"), run("join Alex"));
        // Once Alex has a respawn point and has respawned there, joining again leaves Alex in
        // place instead of sending Alex back to the spawner.
        run("spawnpoint Alex 5 64 5", "respawn Alex");
        assertEquals(List.of("Alex minecraft:overworld 5.5 64.0 5.5"), run("join Alex"));
        // The returning flag gives Bob play time, so Bob counts as not new and stays at the world
        // spawn.
        assertEquals(List.of("Bob minecraft:overworld 0.5 64.0 0.5"), run("join Bob returning"));
        // A later join still leaves Bob in place, because Bob was not new at first login.
        assertEquals(List.of("Bob minecraft:overworld 0.5 64.0 0.5"), run("join Bob"));
    }

    @Test
    void respawnGoesToSpawnerUnlessRespawnPointIsValid() {
        run("setblock 10 70 10 " + SPAWNER, "join Alex returning");
        // With no respawn point the spawner wins. On the next line, once a respawn point is set,
        // that point wins.
        assertEquals(List.of("Alex minecraft:overworld 10.5 71.0 10.5"), run("respawn Alex"));
        assertEquals(List.of("Alex minecraft:overworld 5.5 64.0 5.5"), run("spawnpoint Alex 5 64 5", "respawn Alex"));

        ServerPlayer alex = console.server.getPlayerList().getPlayers().get(0);
        // The true flag marks the respawn block as missing, as when a bed is broken. The handler
        // must then send Alex to the spawner even though Alex has a respawn point.
        DimensionTransition bedGone = new DimensionTransition(overworld(), new Vec3(0.5, 64, 0.5), Vec3.ZERO, 0, 0, true, null);
        PlayerRespawnPositionEvent event = NeoForge.EVENT_BUS.post(new PlayerRespawnPositionEvent(alex, bedGone));
        // Vec3 prints in the form (x, y, z) that is compared here.
        assertEquals("(10.5, 71.0, 10.5)", event.getDimensionTransition().pos().toString());
    }

    @Test
    void stackedSpawnerIsRemovedAndOnlyOpsAreTold() {
        run("join Ops op", "join Pat", "setblock 10 70 10 " + SPAWNER);

        // A second spawner placed directly on top of the first.
        List<String> out = run("setblock 10 71 10 " + SPAWNER);

        // Only the op Ops gets the message and Pat does not. By the time setblock reads the block
        // back it is already gone.
        assertEquals(List.of("[Ops] " + STACKING, "10 71 10 is air"), out);
        // The first spawner stays in place and remains the spawn.
        assertEquals(new BlockPos(10, 70, 10), SpawnerData.get(overworld()).getSpawnerPos());
        assertTrue(isSpawner(overworld(), 10, 70, 10));
    }

    @Test
    void spawnerRemovedByOtherMeansWarnsOpsAndFallsBackToVanilla() {
        run("join Ops op", "setblock 10 70 10 " + SPAWNER);

        // Clearing the spawner with setblock air must warn ops and clear the recorded spawn.
        List<String> out = run("setblock 10 70 10 air");

        // Only the start of the warning is checked. If the check fails, the whole output is shown.
        assertTrue(out.get(0).startsWith("[Ops] This is just a warning"), out.toString());
        assertEquals(List.of("New minecraft:overworld 0.5 64.0 0.5"), run("join New"));
        assertNull(SpawnerData.get(overworld()).getSpawnerPos());
    }

    @Test
    void newSpawnerRemovesOldOneAtOnceOrWhenItsChunkIsSent() {
        ServerLevel nether = console.server.getLevel(Level.NETHER);
        run("join Ops op", "setblock 10 70 10 " + SPAWNER);

        // The new nether spawner replaces the overworld one, whose chunk is loaded, so the old
        // block goes at once.
        assertEquals(List.of("5 64 5 is " + SPAWNER), run("setblock 5 64 5 " + SPAWNER + " minecraft:the_nether"));
        assertFalse(isSpawner(overworld(), 10, 70, 10));
        // Ann is new and lands on top of the nether spawner at 5 64 5.
        assertEquals(List.of("Ann minecraft:the_nether 5.5 65.0 5.5"), run("join Ann"));

        // With nether chunk 0,0 unloaded, the spawner at 5 64 5 cannot be removed yet, so its
        // removal waits for that chunk to be sent.
        run("unload 0 0 minecraft:the_nether", "setblock 40 64 40 " + SPAWNER);
        assertTrue(isSpawner(nether, 5, 64, 5));
        // Sending the chunk prints nothing but carries out the queued removal.
        assertEquals(List.of(), run("chunk Ann 0 0 minecraft:the_nether"));
        assertFalse(isSpawner(nether, 5, 64, 5));
        assertTrue(isSpawner(overworld(), 40, 64, 40));
    }

    @Test
    void sentChunkLosesInactiveSpawnersOnlyWhileOneIsActive() {
        run("join Ann", "setblock 1 64 1 " + SPAWNER);
        SpawnerData data = SpawnerData.get(overworld());
        // Clearing the record leaves no spawner active.
        data.clearSpawnerPos();
        // With none active, sending the chunk keeps the spawner at 1 64 1.
        run("chunk Ann 0 0");
        assertTrue(isSpawner(overworld(), 1, 64, 1));

        data.setSpawnerPos(new BlockPos(10, 70, 10), "minecraft:overworld");
        // With a spawner now active at 10 70 10, the same chunk send removes the other spawner in
        // the chunk but keeps the active one.
        run("setblock 10 70 10 " + SPAWNER, "chunk Ann 0 0");
        assertFalse(isSpawner(overworld(), 1, 64, 1));
        assertTrue(isSpawner(overworld(), 10, 70, 10));
    }

    @Test
    void spawnAndQueuedRemovalSurviveRestart() {
        // The overworld chunk is unloaded before the nether spawner is placed, so removal of the
        // old block is queued rather than done at once.
        run("setblock 10 70 10 " + SPAWNER, "unload 0 0", "setblock 5 64 5 " + SPAWNER + " minecraft:the_nether");

        run("restart");

        // After the restart, both the spawn and the queued removal hold. The old block stays until
        // chunk 0,0 is sent to Kim.
        assertEquals(List.of("Kim minecraft:the_nether 5.5 65.0 5.5"), run("join Kim"));
        assertTrue(isSpawner(overworld(), 10, 70, 10));
        run("chunk Kim 0 0");
        assertFalse(isSpawner(overworld(), 10, 70, 10));
    }
}
