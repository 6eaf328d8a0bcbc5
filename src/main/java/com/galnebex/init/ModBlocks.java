/*
 * Registers the mod's single block, the world spawner, in the worldspawn namespace; like any
 * DeferredRegister entry, it takes effect only once BLOCKS is attached to the mod event bus.
 */
package com.galnebex.init;

import com.galnebex.block.WorldSpawnBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = 
            DeferredRegister.createBlocks("worldspawn");

    /**
     * A hardness of -1 makes the block unbreakable by mining, and the very large resistance keeps
     * it from being blown up. Every block state emits light level 10, and noOcclusion stops it
     * from hiding the faces of neighbouring blocks.
     */
    public static final DeferredBlock<WorldSpawnBlock> WORLD_SPAWNER = BLOCKS.register("world_spawner", 
            () -> new WorldSpawnBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD)
                    .strength(-1.0f, 3600000.0f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .lightLevel(state -> 10)));
}
