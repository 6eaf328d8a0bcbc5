/*
 * Declares the "worldspawn" block entity type registry and registers a single "world_spawner"
 * entry whose instances are created with WorldSpawnBlockEntity's constructor and bound to the
 * WORLD_SPAWNER block.
 */
package com.galnebex.init;

import com.galnebex.block.WorldSpawnBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntityTypes {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "worldspawn");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WorldSpawnBlockEntity>> WORLD_SPAWNER = 
            BLOCK_ENTITIES.register("world_spawner", () -> BlockEntityType.Builder.of(
                    WorldSpawnBlockEntity::new,
                    ModBlocks.WORLD_SPAWNER.get()
            ).build(null));
}
