/*
 * Block entity holding no data of its own; it binds the registered type to a position and state.
 */
package com.galnebex.block;

import com.galnebex.init.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WorldSpawnBlockEntity extends BlockEntity {
    public WorldSpawnBlockEntity(BlockPos pos, BlockState state) {
        // The type is read through its registry holder, so this works only after registration has
        // run.
        super(ModBlockEntityTypes.WORLD_SPAWNER.get(), pos, state);
    }
}
