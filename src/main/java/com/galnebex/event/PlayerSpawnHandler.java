/*
 * Sends first-time players and players without a usable respawn point to a saved World Spawner,
 * and removes stale spawner blocks as chunks are sent to clients. findSpawnerTarget tries three
 * sources in turn: a Sable tracking point, then the live world position from
 * SpawnerSubLevelTracker, then the saved static block position. When none of them resolves, it
 * returns null and vanilla placement stands. Shared state lives in SpawnerData attached to the
 * overworld and in SpawnerSubLevelTracker. The tracker is reset when the server stops and re-armed
 * when the server starts and when a Sable container becomes ready.
 */
package com.galnebex.event;

import com.galnebex.WorldSpawnMod;
import com.galnebex.block.WorldSpawnBlock;
import com.galnebex.data.SpawnerData;
import com.galnebex.init.ModBlocks;
import com.galnebex.sublevel.SpawnerSubLevelTracker;
import com.galnebex.sublevel.WorldSpawnSubLevelObserver;

import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.ryanhcode.sable.sublevel.tracking_points.SubLevelTrackingPointSavedData;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.joml.Vector3dc;

public class PlayerSpawnHandler {

    /**
     * Key in the player's persistent data; once it is true, the login handler returns at once, so
     * the spawner teleport happens at most once per player.
     */
    private static final String FIRST_JOIN_KEY = "worldspawn:first_joined";
    /**
     * Saved positions with |x| or |z| strictly above this are treated as Sable plot-space
     * coordinates, not world coordinates; x = 1,000,001 counts, x = 1,000,000 does not.
     */
    private static final int SABLE_PLOT_COORDINATE_GUARD = 1_000_000;

    @SubscribeEvent
    public static void onSubLevelContainerReady(ForgeSableSubLevelContainerReadyEvent event) {
        // The observer is attached and the saved lookup re-armed only when registerContainer
        // reports true.
        if (SpawnerSubLevelTracker.registerContainer(event.getContainer())) {
            event.getContainer().addObserver(new WorldSpawnSubLevelObserver());
            rearmSavedSableSpawner(event.getContainer().getLevel().getServer());
            WorldSpawnMod.LOGGER.info("WorldSpawn attached Sable sub-level observer");
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        rearmSavedSableSpawner(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Tracker state does not carry past this server run; onServerStarted and the
        // container-ready handler re-arm it.
        SpawnerSubLevelTracker.reset();
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        if (data.getBoolean(FIRST_JOIN_KEY)) {
            return;
        }

        // A player with recorded play time but no flag gets the flag without being moved, so
        // returning players keep their saved position.
        if (hasPlayedBefore(player)) {
            data.putBoolean(FIRST_JOIN_KEY, true);
            WorldSpawnMod.LOGGER.info("WorldSpawn marked returning player {} as already joined",
                player.getGameProfile().getName());
            return;
        }

        // The flag is set before the teleport attempt, so a failed lookup is not retried on a
        // later login and the player keeps the vanilla position.
        data.putBoolean(FIRST_JOIN_KEY, true);
        if (teleportToSpawner(player)) {
            WorldSpawnMod.LOGGER.info("WorldSpawn moved new player {} to the spawner",
                player.getGameProfile().getName());
        } else {
            WorldSpawnMod.LOGGER.warn("WorldSpawn could not resolve a spawner for new player {}; leaving vanilla login position",
                player.getGameProfile().getName());
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawnPosition(PlayerRespawnPositionEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();

        // A valid bed or anchor respawn is left alone; the override applies only when no respawn
        // position is set or its block is missing.
        if (player.getRespawnPosition() != null
                && !event.getOriginalDimensionTransition().missingRespawnBlock()) {
            return;
        }

        SpawnerTarget target = findSpawnerTarget(player);
        if (target == null) {
            return;
        }

        DimensionTransition original = event.getDimensionTransition();
        // Level and position are replaced and velocity is zeroed; the original rotation and
        // post-transition callback are kept.
        event.setDimensionTransition(new DimensionTransition(
                target.level(),
                target.position(),
                Vec3.ZERO,
                original.yRot(),
                original.xRot(),
                original.postDimensionTransition()
        ));
        event.setCopyOriginalSpawnPosition(false);
        WorldSpawnMod.LOGGER.info("WorldSpawn overriding fallback respawn for {} to {}",
                player.getGameProfile().getName(), target.position());
    }

    @SubscribeEvent
    public static void onChunkSent(ChunkWatchEvent.Sent event) {
        // Pending removals are handled before the duplicate sweep, so an entry for the active
        // spawner is dropped without breaking that block.
        cleanupPendingRemovals(event.getLevel(), event.getPos());
        cleanupInactiveWorldSpawners(event.getLevel(), event.getChunk().getBlockEntities().keySet());
    }

    private static boolean teleportToSpawner(ServerPlayer player) {
        SpawnerTarget target = findSpawnerTarget(player);
        if (target == null) {
            return false;
        }

        // An empty relative-movement set makes all three coordinates absolute.
        player.teleportTo(target.level(), target.position().x, target.position().y, target.position().z,
                Set.of(), player.getYRot(), player.getXRot());
        return true;
    }

    private static boolean hasPlayedBefore(ServerPlayer player) {
        // The play-time statistic is still zero on a player's very first login.
        return player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) > 0;
    }

    /**
     * Returns null when no source resolves; both callers treat null as a cue to leave vanilla
     * behavior.
     */
    private static SpawnerTarget findSpawnerTarget(ServerPlayer player) {
        if (player.getServer() == null) return null;

        ServerLevel overworld = player.getServer().overworld();
        SpawnerData data = SpawnerData.get(overworld);

        // An unparsable or unknown saved dimension falls back to the overworld inside
        // resolveLevel.
        ServerLevel targetLevel = resolveLevel(player, data.getSpawnerDimension());

        SpawnerTarget trackedTarget = findSableTrackingTarget(data, targetLevel);
        if (trackedTarget != null) {
            return trackedTarget;
        }

        // Fallback: use the live world-space position from Sable tracking
        Vec3 worldPos = SpawnerSubLevelTracker.getLiveWorldPosition();
        if (worldPos != null) {
            WorldSpawnMod.LOGGER.info("WorldSpawn using live Sable spawner position {}", worldPos);
            // The live position is raised one block so the player stands above the spawner rather
            // than inside it.
            return new SpawnerTarget(targetLevel, worldPos.add(0, 1.0, 0));
        }

        // Non-Sable fallback: use the saved block position.
        BlockPos spawnerPos = data.getSpawnerPos();
        if (spawnerPos == null) return null;

        // A plot-space position is not a real world location, so checking its block state here
        // would look in the wrong place; null is returned until Sable supplies a live target.
        if (isLikelySablePlotPosition(spawnerPos)) {
            WorldSpawnMod.LOGGER.warn("WorldSpawn has plot-space spawner position {} but no live Sable target yet; allowing vanilla fallback",
                    spawnerPos);
            return null;
        }

        // The static block is checked before use; if it is gone, the saved position is cleared and
        // the data marked dirty, so later lookups skip it.
        if (!targetLevel.getBlockState(spawnerPos).is(ModBlocks.WORLD_SPAWNER.get())) {
            WorldSpawnMod.LOGGER.info("WorldSpawn static spawner at {} is no longer present; clearing saved target and allowing vanilla fallback",
                    spawnerPos);
            data.clearSpawnerPos();
            data.setDirty();
            return null;
        }

        WorldSpawnMod.LOGGER.info("WorldSpawn using static spawner position {}", spawnerPos);
        // This targets the block's horizontal center, one block up; a spawner at (10, 64, -3)
        // gives (10.5, 65.0, -2.5).
        return new SpawnerTarget(targetLevel,
            new Vec3(spawnerPos.getX() + 0.5, spawnerPos.getY() + 1.0, spawnerPos.getZ() + 0.5));
    }

    private static ServerLevel resolveLevel(ServerPlayer player, String dimensionId) {
        // tryParse yields null for a malformed id instead of throwing.
        ResourceLocation dimensionLocation = ResourceLocation.tryParse(dimensionId);
        if (dimensionLocation == null) {
            WorldSpawnMod.LOGGER.warn("WorldSpawn ignored invalid saved spawner dimension '{}'; using overworld",
                    dimensionId);
            return player.getServer().overworld();
        }

        ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION, dimensionLocation);
        ServerLevel targetLevel = player.getServer().getLevel(dimKey);
        return targetLevel != null ? targetLevel : player.getServer().overworld();
    }

    /**
     * The level and exact world position a player is sent to.
     */
    private record SpawnerTarget(ServerLevel level, Vec3 position) {}

    private static SpawnerTarget findSableTrackingTarget(SpawnerData data, ServerLevel targetLevel) {
        UUID trackingPointId = data.getTrackingPointId();
        if (trackingPointId == null) return null;

        SubLevelTrackingPointSavedData.TakenLoginPoint point =
            SubLevelTrackingPointSavedData.getOrLoad(targetLevel).take(trackingPointId, false);
        if (point == null) {
            WorldSpawnMod.LOGGER.warn("WorldSpawn Sable tracking point {} could not be resolved; keeping it for a later retry",
                    trackingPointId);
            return null;
        }

        // A point found before the level's Sable container is registered is not used yet, because
        // the block check below needs that container.
        if (!SpawnerSubLevelTracker.hasContainerForLevel(targetLevel)) {
            WorldSpawnMod.LOGGER.warn("WorldSpawn Sable containers for {} are not ready yet; keeping tracking point {} for a later retry",
                    targetLevel.dimension().location(), trackingPointId);
            return null;
        }

        SpawnerSubLevelTracker.BlockPresence blockPresence =
            SpawnerSubLevelTracker.checkSubLevelBlock(targetLevel, point.localAnchor(), ModBlocks.WORLD_SPAWNER.get());
        // ABSENT removes both the tracking point and the saved position; UNKNOWN only logs and
        // falls through to use the point as is.
        if (blockPresence == SpawnerSubLevelTracker.BlockPresence.ABSENT) {
            SubLevelTrackingPointSavedData.getOrLoad(targetLevel).removeTrackingPoint(trackingPointId);
            data.clearSpawnerPos();
            data.setDirty();
            WorldSpawnMod.LOGGER.warn("WorldSpawn Sable tracking point {} no longer has a World Spawner block; cleared saved target",
                    trackingPointId);
            return null;
        }
        if (blockPresence == SpawnerSubLevelTracker.BlockPresence.UNKNOWN) {
            WorldSpawnMod.LOGGER.info("WorldSpawn could not validate Sable spawner block for {}; trusting tracking point",
                    trackingPointId);
        }

        // Unlike the live-position fallback, no one-block offset is added here; the tracking
        // point's position is used directly.
        Vec3 position = toVec3(point.position());
        WorldSpawnMod.LOGGER.info("WorldSpawn using Sable tracking point {} at {}", trackingPointId, position);
        return new SpawnerTarget(targetLevel, position);
    }

    private static Vec3 toVec3(Vector3dc vector) {
        return new Vec3(vector.x(), vector.y(), vector.z());
    }

    private static void rearmSavedSableSpawner(MinecraftServer server) {
        if (server == null || server.overworld() == null) return;

        SpawnerData data = SpawnerData.get(server.overworld());
        BlockPos spawnerPos = data.getSpawnerPos();

        // Only plot-space positions are re-armed as a pending search; a world-space position is
        // resolved directly by the static path in findSpawnerTarget.
        if (spawnerPos != null && isLikelySablePlotPosition(spawnerPos)) {
            SpawnerSubLevelTracker.setPendingSearch(spawnerPos);
            WorldSpawnMod.LOGGER.info("WorldSpawn re-armed saved Sable spawner lookup for {}", spawnerPos);
        }
    }

    private static void cleanupPendingRemovals(ServerLevel level, ChunkPos chunkPos) {
        SpawnerData data = SpawnerData.get(level);
        String dimension = level.dimension().location().toString();

        // Only removals queued for this exact dimension and chunk are visited, so each entry is
        // processed when its chunk is first sent after queuing.
        for (SpawnerData.PendingRemoval pendingRemoval : data.getPendingRemovalsForChunk(dimension, chunkPos.x, chunkPos.z)) {
            BlockPos pos = pendingRemoval.pos();

            // A queued position that has since become the active spawner is dequeued without
            // destroying its block.
            if (isActiveSpawner(data, dimension, pos)) {
                data.removePendingRemoval(pendingRemoval);
                data.setDirty();
                continue;
            }

            // The block is destroyed only if it is still a World Spawner; the entry is dequeued
            // and the data marked dirty either way.
            if (level.getBlockState(pos).is(ModBlocks.WORLD_SPAWNER.get())) {
                WorldSpawnBlock.destroyWithoutRemovalWarning(level, pos);
                WorldSpawnMod.LOGGER.info("WorldSpawn removed deferred old spawner at {} in {}", pos, dimension);
            }

            data.removePendingRemoval(pendingRemoval);
            data.setDirty();
        }
    }

    private static void cleanupInactiveWorldSpawners(ServerLevel level, Set<BlockPos> blockEntityPositions) {
        SpawnerData data = SpawnerData.get(level);
        // With neither a saved position nor a tracking point, no block counts as a duplicate, so
        // nothing is removed.
        if (!hasActiveSpawner(data)) {
            return;
        }

        String dimension = level.dimension().location().toString();
        // The positions are copied before the loop because destroying a block can change the
        // chunk's block-entity map that backs this key set.
        for (BlockPos pos : new ArrayList<>(blockEntityPositions)) {
            if (isActiveSpawner(data, dimension, pos)) {
                continue;
            }
            if (!level.getBlockState(pos).is(ModBlocks.WORLD_SPAWNER.get())) {
                continue;
            }

            WorldSpawnBlock.destroyWithoutRemovalWarning(level, pos);
            WorldSpawnMod.LOGGER.info("WorldSpawn removed inactive duplicate spawner at {} in {}", pos, dimension);
        }
    }

    private static boolean hasActiveSpawner(SpawnerData data) {
        return data.getSpawnerPos() != null || data.getTrackingPointId() != null;
    }

    private static boolean isActiveSpawner(SpawnerData data, String dimension, BlockPos pos) {
        // Both the dimension string and the exact block position must match the saved spawner.
        return dimension.equals(data.getSpawnerDimension())
                && data.getSpawnerPos() != null
                && data.getSpawnerPos().equals(pos);
    }

    private static boolean isLikelySablePlotPosition(BlockPos pos) {
        return Math.abs(pos.getX()) > SABLE_PLOT_COORDINATE_GUARD
                || Math.abs(pos.getZ()) > SABLE_PLOT_COORDINATE_GUARD;
    }
}
