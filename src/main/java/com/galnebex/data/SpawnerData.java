/*
 * Persists the one current spawner record as overworld saved data: its block position, dimension
 * id and optional Sable tracking point id. It also holds a list of old spawner positions waiting
 * to be removed once their chunks load. load and save map these fields to and from NBT. The
 * setters keep position and tracking id consistent by clearing one or setting both, but none of
 * them marks the data dirty, so callers must call setDirty for a change to be written.
 */
package com.galnebex.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class SpawnerData extends SavedData {
    private static final String NAME = "worldspawn_spawner";

    private BlockPos spawnerPos = null;
    /**
     * This is the default whenever a setter receives a null dimension or the record is cleared.
     */
    private String spawnerDimension = "minecraft:overworld";
    @Nullable
    private UUID trackingPointId = null;
    private final List<PendingRemoval> pendingRemovals = new ArrayList<>();

    public static SpawnerData load(CompoundTag tag, HolderLookup.Provider provider) {
        SpawnerData data = new SpawnerData();
        // The SpawnerX key decides whether a position exists. Without it, spawnerPos stays null
        // and the dimension keeps its default.
        if (tag.contains("SpawnerX")) {
            data.spawnerPos = new BlockPos(tag.getInt("SpawnerX"), tag.getInt("SpawnerY"), tag.getInt("SpawnerZ"));
            data.spawnerDimension = tag.getString("SpawnerDimension");
        }
        if (tag.hasUUID("TrackingPointId")) {
            data.trackingPointId = tag.getUUID("TrackingPointId");
        }
        // With the element type given, a missing key yields an empty list, so the loop simply runs
        // zero times.
        ListTag removals = tag.getList("PendingRemovals", Tag.TAG_COMPOUND);
        for (int i = 0; i < removals.size(); i++) {
            CompoundTag removal = removals.getCompound(i);
            data.pendingRemovals.add(new PendingRemoval(
                removal.getString("Dimension"),
                new BlockPos(removal.getInt("X"), removal.getInt("Y"), removal.getInt("Z"))
            ));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        if (spawnerPos != null) {
            tag.putInt("SpawnerX", spawnerPos.getX());
            tag.putInt("SpawnerY", spawnerPos.getY());
            tag.putInt("SpawnerZ", spawnerPos.getZ());
            tag.putString("SpawnerDimension", spawnerDimension);
        }
        if (trackingPointId != null) {
            tag.putUUID("TrackingPointId", trackingPointId);
            tag.putString("SpawnerDimension", spawnerDimension);
        }
        if (!pendingRemovals.isEmpty()) {
            ListTag removals = new ListTag();
            for (PendingRemoval pendingRemoval : pendingRemovals) {
                CompoundTag removal = new CompoundTag();
                removal.putString("Dimension", pendingRemoval.dimension());
                removal.putInt("X", pendingRemoval.pos().getX());
                removal.putInt("Y", pendingRemoval.pos().getY());
                removal.putInt("Z", pendingRemoval.pos().getZ());
                removals.add(removal);
            }
            tag.put("PendingRemovals", removals);
        }
        return tag;
    }

    public static SpawnerData get(ServerLevel level) {
        // Always stored in the overworld, whatever level is passed. When no saved file exists,
        // computeIfAbsent builds an empty instance through SpawnerData::new.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new Factory<>(SpawnerData::new, SpawnerData::load, null),
            NAME
        );
    }

    public BlockPos getSpawnerPos() {
        return spawnerPos;
    }

    public String getSpawnerDimension() {
        return spawnerDimension;
    }

    @Nullable
    public UUID getTrackingPointId() {
        return trackingPointId;
    }

    public void setSpawnerPos(BlockPos pos, String dimension) {
        this.spawnerPos = pos;
        this.spawnerDimension = dimension != null ? dimension : "minecraft:overworld";
        // A static position replaces any earlier tracking point, so only one kind of record is
        // active at a time.
        this.trackingPointId = null;
    }

    public void setTrackingPointId(UUID trackingPointId, String dimension) {
        // This form drops the position, so a later getSpawnerPos returns null for this record.
        this.spawnerPos = null;
        this.spawnerDimension = dimension != null ? dimension : "minecraft:overworld";
        this.trackingPointId = trackingPointId;
    }

    public void setTrackingPointId(UUID trackingPointId, BlockPos pos, String dimension) {
        this.spawnerPos = pos;
        this.spawnerDimension = dimension != null ? dimension : "minecraft:overworld";
        this.trackingPointId = trackingPointId;
    }

    public void clearSpawnerPos() {
        this.spawnerPos = null;
        this.spawnerDimension = "minecraft:overworld";
        this.trackingPointId = null;
    }

    public void addPendingRemoval(String dimension, BlockPos pos) {
        PendingRemoval pendingRemoval = new PendingRemoval(dimension, pos);
        // Record equality means the same dimension and position queued twice is kept only once.
        if (!pendingRemovals.contains(pendingRemoval)) {
            pendingRemovals.add(pendingRemoval);
        }
    }

    public void removePendingRemoval(PendingRemoval pendingRemoval) {
        pendingRemovals.remove(pendingRemoval);
    }

    public List<PendingRemoval> getPendingRemovalsForChunk(String dimension, int chunkX, int chunkZ) {
        List<PendingRemoval> matches = new ArrayList<>();
        for (PendingRemoval pendingRemoval : pendingRemovals) {
            BlockPos pos = pendingRemoval.pos();
            // Shifting right by 4 is floor division by 16, so negative coordinates land correctly.
            // For example, x = -1 maps to chunk -1 and x = 17 to chunk 1.
            if (
                pendingRemoval.dimension().equals(dimension) &&
                (pos.getX() >> 4) == chunkX &&
                (pos.getZ() >> 4) == chunkZ
            ) {
                matches.add(pendingRemoval);
            }
        }
        // The matches come back in a new list, so callers can pass them to removePendingRemoval
        // while iterating without changing the list they loop over.
        return matches;
    }

    /**
     * Value equality from the record is what contains in addPendingRemoval and remove in
     * removePendingRemoval depend on.
     */
    public record PendingRemoval(String dimension, BlockPos pos) {
    }
}
