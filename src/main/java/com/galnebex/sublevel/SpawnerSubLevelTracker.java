/*
 * Keeps static, server-wide state that ties a spawner block to a Sable sub-level, so its world
 * position can be followed as that sub-level moves. Server sub-level containers are collected
 * through registerContainer. setPendingSearch arms a lookup that getLiveWorldPosition resolves
 * lazily: it finds the sub-level whose bounding box holds the block and stores the block's offset
 * from that sub-level plot's center block. The offset is turned into a world position through the
 * sub-level's logical pose, or back into a plot position to remove the block. reset drops all
 * state, including the containers.
 */
package com.galnebex.sublevel;

import com.galnebex.WorldSpawnMod;
import com.galnebex.block.WorldSpawnBlock;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;

public class SpawnerSubLevelTracker {

    /**
     * Tracking counts as active only when both this field and localPosition are set; track sets
     * both, and clear and reset null both.
     */
    @Nullable
    private static SubLevel trackedSubLevel = null;

    @Nullable
    private static Vec3 localPosition = null;

    /**
     * Block position to match against sub-levels on the next position lookup. It is kept after a
     * failed lookup, so later lookups retry it, and it is nulled by track.
     */
    @Nullable
    private static BlockPos pendingSearchPos = null;

    /**
     * Holds server-side containers only, with duplicates kept out by registerContainer; every scan
     * below walks them in registration order.
     */
    private static final List<ServerSubLevelContainer> containers = new ArrayList<>();

    /**
     * Returns true only for a server-side container not already listed, compared with equals;
     * client containers and repeats return false and change nothing.
     */
    public static boolean registerContainer(SubLevelContainer container) {
        if (!(container instanceof ServerSubLevelContainer serverContainer)) {
            return false;
        }
        if (!containers.contains(serverContainer)) {
            containers.add(serverContainer);
            WorldSpawnMod.LOGGER.info(
                    "WorldSpawn registered Sable sub-level container for {}",
                    serverContainer.getLevel().dimension().location()
            );
            return true;
        }
        return false;
    }

    /**
     * Unlike clear, this also drops the pending search and every registered container, so
     * containers must be registered again before any lookup can match.
     */
    public static void reset() {
        trackedSubLevel = null;
        localPosition = null;
        pendingSearchPos = null;
        containers.clear();
    }

    /**
     * Replaces any earlier tracking and disarms the pending search, because the searched position
     * has now been matched.
     */
    public static void track(SubLevel subLevel, Vec3 local) {
        trackedSubLevel = subLevel;
        localPosition = local;
        pendingSearchPos = null;
        WorldSpawnMod.LOGGER.info(
                "WorldSpawn tracking spawner in Sable sub-level {} at local {}",
                subLevel,
                local
        );
    }

    /**
     * Leaves pendingSearchPos untouched, so an armed lookup can still re-establish tracking on the
     * next getLiveWorldPosition call.
     */
    public static void clear() {
        trackedSubLevel = null;
        localPosition = null;
        WorldSpawnMod.LOGGER.info("WorldSpawn cleared live Sable spawner tracking");
    }

    public static boolean isTracking() {
        return trackedSubLevel != null && localPosition != null;
    }

    /**
     * Compares by identity; a null argument matches while nothing is tracked.
     */
    public static boolean isTrackedSubLevel(SubLevel subLevel) {
        return trackedSubLevel == subLevel;
    }

    /**
     * Rebuilds the plot position from the stored offset, finds the registered level that owns the
     * tracked sub-level, and destroys the block there unless that position equals skipPos.
     * Tracking is cleared only on success. Example: center (96, 60, 192) plus offset (4.5, 4, 8.5)
     * gives containing(100.5, 64, 200.5), which is (100, 64, 200).
     */
    public static boolean destroyTrackedBlock(Block block, BlockPos skipPos) {
        if (!isTracking()) return false;

        BlockPos center = trackedSubLevel.getPlot().getCenterBlock();
        BlockPos candidate = BlockPos.containing(
                center.getX() + localPosition.x,
                center.getY() + localPosition.y,
                center.getZ() + localPosition.z
        );

        // Null when no registered container currently lists the tracked sub-level by identity.
        ServerLevel level = findLevelForSubLevel(trackedSubLevel);
        if (level == null) {
            WorldSpawnMod.LOGGER.warn(
                    "WorldSpawn could not find the level for the tracked Sable spawner block"
            );
            return false;
        }

        if (tryDestroyAt(level, candidate, block, skipPos)) {
            clear();
            return true;
        }

        WorldSpawnMod.LOGGER.warn(
                "WorldSpawn tracked Sable spawner pointed to {}, but no World Spawner block was present",
                candidate
        );
        return false;
    }

    public static void setPendingSearch(BlockPos pos) {
        pendingSearchPos = pos;
        WorldSpawnMod.LOGGER.info(
                "WorldSpawn armed Sable tracking lookup for former spawner position {}",
                pos
        );
    }

    public static void clearPendingSearch() {
        pendingSearchPos = null;
        WorldSpawnMod.LOGGER.info("WorldSpawn cleared pending Sable tracking lookup");
    }

    /**
     * Tries the armed search only when nothing is tracked yet; returns null when neither existing
     * tracking nor that search yields a sub-level.
     */
    @Nullable
    public static Vec3 getLiveWorldPosition() {
        if (!isTracking()) {
            resolvePendingSearch();
        }
        if (!isTracking()) return null;
        // The logical pose maps the stored local offset to world coordinates, so the result
        // follows the sub-level's current placement.
        Vec3 worldPosition = trackedSubLevel.logicalPose().transformPosition(localPosition);
        WorldSpawnMod.LOGGER.info(
                "WorldSpawn resolved live Sable spawner position {}",
                worldPosition
        );
        return worldPosition;
    }

    /**
     * Tests a point at the block's horizontal center, 0.15 above its bottom, against each
     * sub-level's bounding box, and tracks the first match in container order. The stored offset
     * keeps the horizontal centering but uses the block's bottom Y: pos (100, 64, 200) with center
     * (96, 60, 192) gives (4.5, 4, 8.5).
     */
    public static boolean tryTrackSubLevelBlock(BlockPos pos) {
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.15;
        double cz = pos.getZ() + 0.5;

        for (ServerSubLevelContainer container : containers) {
            for (SubLevel subLevel : container.getAllSubLevels()) {
                if (contains(subLevel.boundingBox(), cx, cy, cz)) {
                    track(subLevel, toSubLevelLocal(subLevel, cx, pos.getY(), cz));
                    WorldSpawnMod.LOGGER.info(
                            "WorldSpawn matched spawner position {} to Sable sub-level {}",
                            pos,
                            subLevel
                    );
                    return true;
                }
            }
        }

        WorldSpawnMod.LOGGER.info(
                "WorldSpawn did not find Sable sub-level containing {}",
                pos
        );
        return false;
    }

    /**
     * For each sub-level in a container bound to this level, localAnchor is added to that
     * sub-level's center block. The block directly below the anchor is tried first, and the anchor
     * itself only if that fails. Stops after the first removal and disarms the pending search, but
     * leaves any live tracking in place.
     */
    public static boolean destroySubLevelBlock(ServerLevel level, Vector3dc localAnchor, Block block, BlockPos skipPos) {
        for (ServerSubLevelContainer container : containers) {
            if (container.getLevel() != level) continue;

            for (SubLevel subLevel : container.getAllSubLevels()) {
                BlockPos center = subLevel.getPlot().getCenterBlock();
                BlockPos anchorPos = BlockPos.containing(
                        center.getX() + localAnchor.x(),
                        center.getY() + localAnchor.y(),
                        center.getZ() + localAnchor.z()
                );

                if (tryDestroyAt(level, anchorPos.below(), block, skipPos)
                        || tryDestroyAt(level, anchorPos, block, skipPos)) {
                    clearPendingSearch();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Answers PRESENT as soon as any sub-level has the block at or below its anchor. Otherwise
     * ABSENT requires at least one of those positions to be in a loaded chunk. With no container
     * for the level, no sub-levels, or only unloaded positions, the answer is UNKNOWN.
     */
    public static BlockPresence checkSubLevelBlock(ServerLevel level, Vector3dc localAnchor, Block block) {
        boolean checkedAnyLoadedPosition = false;

        for (ServerSubLevelContainer container : containers) {
            if (container.getLevel() != level) continue;

            for (SubLevel subLevel : container.getAllSubLevels()) {
                BlockPos center = subLevel.getPlot().getCenterBlock();
                BlockPos anchorPos = BlockPos.containing(
                        center.getX() + localAnchor.x(),
                        center.getY() + localAnchor.y(),
                        center.getZ() + localAnchor.z()
                );

                BlockPresence belowPresence = checkBlockAt(level, anchorPos.below(), block);
                BlockPresence anchorPresence = checkBlockAt(level, anchorPos, block);
                if (belowPresence == BlockPresence.PRESENT || anchorPresence == BlockPresence.PRESENT) {
                    return BlockPresence.PRESENT;
                }

                checkedAnyLoadedPosition |= belowPresence == BlockPresence.ABSENT
                        || anchorPresence == BlockPresence.ABSENT;
            }
        }

        return checkedAnyLoadedPosition ? BlockPresence.ABSENT : BlockPresence.UNKNOWN;
    }

    /**
     * True once any container for this level is registered, whether or not it currently holds
     * sub-levels.
     */
    public static boolean hasContainerForLevel(ServerLevel level) {
        for (ServerSubLevelContainer container : containers) {
            if (container.getLevel() == level) {
                return true;
            }
        }
        return false;
    }


    @Nullable
    private static ServerLevel findLevelForSubLevel(SubLevel target) {
        for (ServerSubLevelContainer container : containers) {
            for (SubLevel subLevel : container.getAllSubLevels()) {
                if (subLevel == target) {
                    return container.getLevel();
                }
            }
        }
        return null;
    }

    /**
     * Returns false without touching the world when pos equals skipPos, its chunk is not loaded,
     * or a different block is there. WorldSpawnBlock instances go through that class's static
     * removal helper; any other block is destroyed without drops.
     */
    private static boolean tryDestroyAt(ServerLevel level, BlockPos pos, Block block, BlockPos skipPos) {
        if (pos.equals(skipPos)) return false;
        if (!hasBlockAt(level, pos, block)) return false;

        if (block instanceof WorldSpawnBlock) {
            WorldSpawnBlock.destroyWithoutRemovalWarning(level, pos);
        } else {
            level.destroyBlock(pos, false);
        }
        WorldSpawnMod.LOGGER.info(
                "WorldSpawn removed old Sable spawner block at {} in {}",
                pos,
                level.dimension().location()
        );
        return true;
    }

    /**
     * Checks chunk loading first, so a position in an unloaded chunk counts as missing instead of
     * being read.
     */
    private static boolean hasBlockAt(ServerLevel level, BlockPos pos, Block block) {
        return level.hasChunkAt(pos) && level.getBlockState(pos).is(block);
    }

    /**
     * Does the same test as hasBlockAt, but keeps an unloaded chunk distinct from a loaded chunk
     * that lacks the block.
     */
    private static BlockPresence checkBlockAt(ServerLevel level, BlockPos pos, Block block) {
        if (!level.hasChunkAt(pos)) {
            return BlockPresence.UNKNOWN;
        }

        return level.getBlockState(pos).is(block)
                ? BlockPresence.PRESENT
                : BlockPresence.ABSENT;
    }

    public enum BlockPresence {
        PRESENT,
        ABSENT,
        UNKNOWN
    }

    /**
     * Leaves pendingSearchPos set when no sub-level matches, so it is retried on the next call; a
     * successful match clears it through track.
     */
    private static void resolvePendingSearch() {
        if (pendingSearchPos != null && tryTrackSubLevelBlock(pendingSearchPos)) {
            return;
        }
        if (pendingSearchPos != null) {
            WorldSpawnMod.LOGGER.info(
                    "WorldSpawn pending Sable lookup for {} was not resolved",
                    pendingSearchPos
            );
        }
    }

    /**
     * Inclusive on every face, so a point lying exactly on the box boundary counts as inside.
     */
    private static boolean contains(BoundingBox3dc bbox, double x, double y, double z) {
        return x >= bbox.minX() && x <= bbox.maxX()
                && y >= bbox.minY() && y <= bbox.maxY()
                && z >= bbox.minZ() && z <= bbox.maxZ();
    }

    /**
     * Subtracts the plot's center block, giving the offset that destroyTrackedBlock adds back to
     * the center block.
     */
    private static Vec3 toSubLevelLocal(SubLevel subLevel, double plotX, double plotY, double plotZ) {
        BlockPos center = subLevel.getPlot().getCenterBlock();
        return new Vec3(
                plotX - center.getX(),
                plotY - center.getY(),
                plotZ - center.getZ()
        );
    }
}
