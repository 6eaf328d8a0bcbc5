// Stand-in for Minecraft's ServerLevel: one dimension's blocks, block entities, loaded chunks and saved data.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private static final BlockState AIR = new Block(BlockBehaviour.Properties.of()).defaultBlockState();

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public Set<BlockPos> getBlockPositions() {
        return blocks.keySet();
    }

    /** Sets the block; the old block's onRemove and the new one's onPlace run, and the block entity follows. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState oldState = getBlockState(pos);
        if (oldState == state) {
            return false;
        }
        if (state == AIR) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (!oldState.is(state.getBlock())) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof BaseEntityBlock entityBlock) {
                blockEntities.put(pos, entityBlock.newBlockEntity(pos, state));
            }
        }
        oldState.getBlock().onRemove(oldState, this, pos, state, false);
        state.getBlock().onPlace(state, this, pos, oldState, false);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always air here, where Minecraft leaves the fluid's own block, such as water; isMoving
        // is ignored.
        return setBlock(pos, AIR, 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        // dropBlock is ignored, so nothing drops, unlike Minecraft.
        return blocks.containsKey(pos) && removeBlock(pos, false);
    }

    public boolean hasChunkAt(BlockPos pos) {
        // Chunks count as loaded until unloadChunk marks them, while Minecraft reports
        // never-loaded chunks as absent.
        return !unloadedChunks.contains(new ChunkPos(pos).toLong());
    }

    public void unloadChunk(ChunkPos pos) {
        unloadedChunks.add(pos.toLong());
    }

    /** Loads the chunk if needed and gives it with its block entities. */
    public LevelChunk getChunk(int x, int z) {
        ChunkPos chunkPos = new ChunkPos(x, z);
        // Loading only clears the mark, and each call builds a new LevelChunk, where Minecraft
        // returns the same loaded chunk.
        unloadedChunks.remove(chunkPos.toLong());
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        blockEntities.forEach((pos, blockEntity) -> {
            if (new ChunkPos(pos).toLong() == chunkPos.toLong()) {
                inChunk.put(pos, blockEntity);
            }
        });
        return new LevelChunk(chunkPos, inChunk);
    }
}
