/*
 * Records where the single world spawner sits when this block is placed on the server, and removes
 * the spawner recorded before it. Placement first rejects a spawner stacked on another one. It
 * then destroys the old spawner, or queues it if its chunk is not loaded, and saves the new one in
 * the first form that applies: a Sable tracking point when the position lies in a server
 * sub-level, a block tracked by SpawnerSubLevelTracker, a far-out plot position, or a plain static
 * position. Any other removal clears the tracker, starts a pending search at that position and
 * warns operators. A static flag shared by every instance switches that removal path off while
 * this class deletes blocks itself.
 */
package com.galnebex.block;

import com.mojang.serialization.MapCodec;
import com.galnebex.WorldSpawnMod;
import com.galnebex.data.SpawnerData;
import com.galnebex.sublevel.SpawnerSubLevelTracker;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.tracking_points.SubLevelTrackingPointSavedData;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WorldSpawnBlock extends BaseEntityBlock {
    public static final MapCodec<WorldSpawnBlock> CODEC = simpleCodec(WorldSpawnBlock::new);
    /**
     * Full 16x16 footprint but only 5 pixels tall, so the spawner is a low slab for outline
     * purposes.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 5, 16);
    /**
     * X or Z beyond plus or minus 1,000,000 is read by isLikelySablePlotPosition as Sable plot
     * space rather than normal terrain.
     */
    private static final int SABLE_PLOT_COORDINATE_GUARD = 1_000_000;
    private static final Component ASSEMBLY_WARNING = Component.literal(
        "This is just a warning, not a error. The spawn needs to be physically placed onto a subspace and wont be attached when a physical assembled is used."
    );
    private static final Component STACKING_WARNING =
        Component.literal("World Spawner cannot be placed on top of another World Spawner.");
    // Set while this mod removes a spawner itself, so onRemove skips the admin warning
    private static boolean suppressRemovalWarning = false;

    public WorldSpawnBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends WorldSpawnBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WorldSpawnBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);

        // All bookkeeping is server-side, and SpawnerData.get always returns the overworld-stored
        // instance, so one record serves every dimension.
        if (!level.isClientSide() && level instanceof ServerLevel serverLevel) {
            // The stacked block is removed with suppression on so onRemove neither clears the
            // tracker nor sends the assembly warning. Returning before SpawnerData is touched
            // keeps the spawner underneath recorded.
            if (serverLevel.getBlockState(pos.below()).is(this)) {
                suppressRemovalWarning = true;
                try {
                    serverLevel.removeBlock(pos, false);
                } finally {
                    suppressRemovalWarning = false;
                }
                warnAdmins(serverLevel, STACKING_WARNING);
                WorldSpawnMod.LOGGER.warn("WorldSpawn rejected stacked spawner placement at {}", pos);
                return;
            }

            SpawnerData data = SpawnerData.get(serverLevel);
            // This must run before any setter below, because it reads the old position, dimension
            // and tracking id that those setters overwrite.
            removePreviousSpawner(serverLevel, data, pos);

            // The three-argument setTrackingPointId has already stored the position, dimension and
            // id, so only marking the data dirty is left.
            if (tryStoreSableTrackingPoint(serverLevel, data, pos)) {
                data.setDirty();
                return;
            }

            if (SpawnerSubLevelTracker.tryTrackSubLevelBlock(pos)) {
                data.setSpawnerPos(pos, serverLevel.dimension().location().toString());
                data.setDirty();
                WorldSpawnMod.LOGGER.info("WorldSpawn spawner placed in Sable sub-level at {}", pos);
                return;
            }

            // Example: a spawner at (1200000, 64, 5) has X past the guard, so it is saved for
            // later cleanup but logged as not yet usable.
            if (isLikelySablePlotPosition(pos)) {
                data.setSpawnerPos(pos, serverLevel.dimension().location().toString());
                data.setDirty();
                WorldSpawnMod.LOGGER.warn(
                    "WorldSpawn stored Sable plot-space placement at {} for cleanup, but it is not usable until tracking resolves",
                    pos
                );
                return;
            }

            data.setSpawnerPos(pos, serverLevel.dimension().location().toString());
            data.setDirty();
            WorldSpawnMod.LOGGER.info("WorldSpawn static spawner set to {} in {}", pos, serverLevel.dimension().location());
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Comparing against the new block filters out state changes of this same block, so only a
        // real removal or replacement reaches the warning path.
        if (!level.isClientSide() && !state.is(newState.getBlock()) && !suppressRemovalWarning) {
            SpawnerSubLevelTracker.clear();
            SpawnerSubLevelTracker.setPendingSearch(pos);
            warnAdmins(level, ASSEMBLY_WARNING);
            WorldSpawnMod.LOGGER.warn("WorldSpawn spawner removed at {}; {}", pos, ASSEMBLY_WARNING.getString());
        }

        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    private static void warnAdmins(Level level, Component message) {
        if (level instanceof ServerLevel serverLevel) {
            // Only players at gamemaster permission level or higher receive the message, and a
            // level that is not a ServerLevel sends nothing.
            for (ServerPlayer player : serverLevel.getServer().getPlayerList().getPlayers()) {
                if (player.hasPermissions(Commands.LEVEL_GAMEMASTERS)) {
                    player.sendSystemMessage(message);
                }
            }
        }
    }

    private static boolean isLikelySablePlotPosition(BlockPos pos) {
        return Math.abs(pos.getX()) > SABLE_PLOT_COORDINATE_GUARD || Math.abs(pos.getZ()) > SABLE_PLOT_COORDINATE_GUARD;
    }

    /**
     * Lets other code delete a spawner without triggering onRemove's tracker reset. Passing false
     * drops no item, and the result is destroyBlock's own success flag.
     */
    public static boolean destroyWithoutRemovalWarning(ServerLevel level, BlockPos pos) {
        suppressRemovalWarning = true;
        try {
            return level.destroyBlock(pos, false);
        } finally {
            suppressRemovalWarning = false;
        }
    }

    private void removePreviousSpawner(ServerLevel currentLevel, SpawnerData data, BlockPos newPos) {
        // The tracker is asked to destroy any block it tracks first, with the new position passed
        // along, before the saved record is consulted.
        SpawnerSubLevelTracker.destroyTrackedBlock(this, newPos);

        UUID oldTrackingPoint = data.getTrackingPointId();
        // For a tracked spawner, the block is found through the point before the point itself is
        // deleted. Deleting it first would leave take with nothing to resolve.
        if (oldTrackingPoint != null) {
            ServerLevel trackingLevel = resolveLevel(currentLevel, data.getSpawnerDimension());
            removeTrackedSpawnerBlock(trackingLevel, oldTrackingPoint, newPos);
            SubLevelTrackingPointSavedData.getOrLoad(trackingLevel).removeTrackingPoint(oldTrackingPoint);
            WorldSpawnMod.LOGGER.info("WorldSpawn removed old Sable tracking point {}", oldTrackingPoint);
        }

        BlockPos oldPos = data.getSpawnerPos();
        // A null means nothing was ever recorded. An equal position means the spawner was placed
        // back on its own spot, so there is no old block to remove.
        if (oldPos == null || oldPos.equals(newPos)) {
            return;
        }

        ServerLevel oldLevel = resolveLevel(currentLevel, data.getSpawnerDimension());
        // Checking hasChunkAt avoids loading the chunk. The position is queued with its dimension
        // id, and that queue is matched by chunk in SpawnerData.getPendingRemovalsForChunk.
        if (!oldLevel.hasChunkAt(oldPos)) {
            data.addPendingRemoval(oldLevel.dimension().location().toString(), oldPos);
            data.setDirty();
            WorldSpawnMod.LOGGER.info(
                "WorldSpawn queued old spawner at {} in {} for removal when its chunk loads",
                oldPos,
                oldLevel.dimension().location()
            );
            return;
        }

        // The old spot is destroyed only if it still holds this block, so whatever replaced it is
        // left alone.
        if (oldLevel.getBlockState(oldPos).is(this)) {
            destroyWithoutRemovalWarning(oldLevel, oldPos);
            SpawnerSubLevelTracker.clearPendingSearch();
            WorldSpawnMod.LOGGER.info(
                "WorldSpawn removed old static spawner at {} in {}",
                oldPos,
                oldLevel.dimension().location()
            );
        }
    }

    private void removeTrackedSpawnerBlock(ServerLevel level, UUID trackingPointId, BlockPos newPos) {
        SubLevelTrackingPointSavedData.TakenLoginPoint point =
            SubLevelTrackingPointSavedData.getOrLoad(level).take(trackingPointId, false);
        if (point == null) {
            WorldSpawnMod.LOGGER.warn("WorldSpawn could not resolve old Sable spawner {} for block removal", trackingPointId);
            return;
        }

        // If the tracker destroyed the block at the point's local anchor, the job is done.
        // Otherwise a world position is worked out only for the log.
        if (SpawnerSubLevelTracker.destroySubLevelBlock(level, point.localAnchor(), this, newPos)) {
            return;
        }

        Vec3 spawnPosition = new Vec3(point.position().x(), point.position().y(), point.position().z());
        // Example: a point at (10.5, 65.0, 3.5) gives containing block (10, 65, 3), and below
        // gives (10, 64, 3). That undoes the +1 Y offset added in tryStoreSableTrackingPoint.
        BlockPos worldPos = BlockPos.containing(spawnPosition).below();
        WorldSpawnMod.LOGGER.warn(
            "WorldSpawn resolved old Sable spawner {} to world {} but could not find its subspace block",
            trackingPointId,
            worldPos
        );
    }

    private static ServerLevel resolveLevel(ServerLevel fallbackLevel, String dimensionId) {
        // tryParse yields null for a malformed id. Both that case and a dimension the server has
        // not loaded fall back to the caller's level.
        ResourceLocation dimensionLocation = ResourceLocation.tryParse(dimensionId);
        if (dimensionLocation == null) {
            WorldSpawnMod.LOGGER.warn(
                "WorldSpawn ignored invalid saved spawner dimension '{}'; using {}",
                dimensionId,
                fallbackLevel.dimension().location()
            );
            return fallbackLevel;
        }

        ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION, dimensionLocation);
        ServerLevel level = fallbackLevel.getServer().getLevel(dimKey);
        return level != null ? level : fallbackLevel;
    }

    private static boolean tryStoreSableTrackingPoint(ServerLevel level, SpawnerData data, BlockPos pos) {
        SubLevel subLevel = Sable.HELPER.getContaining(level, pos);
        if (subLevel instanceof ServerSubLevel serverSubLevel) {
            // The point sits at the centre of the block's top face. Example: pos (4, 70, -2) gives
            // (4.5, 71.0, -1.5).
            Vec3 spawnPosition = new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5);
            UUID trackingPoint = SubLevelTrackingPointSavedData.getOrLoad(level)
                .generateTrackingPoint(spawnPosition, serverSubLevel);

            if (trackingPoint == null) {
                WorldSpawnMod.LOGGER.warn("WorldSpawn found Sable sub-level for {} but could not create a tracking point", pos);
                return false;
            }

            data.setTrackingPointId(trackingPoint, pos, level.dimension().location().toString());
            WorldSpawnMod.LOGGER.info("WorldSpawn Sable tracking point set to {} for spawner at {}", trackingPoint, pos);
            return true;
        }

        return false;
    }
}
