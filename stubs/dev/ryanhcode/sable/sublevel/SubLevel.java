// Stand-in for Sable's SubLevel: blocks kept in a plot far out in the level and shown at a moving pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public abstract class SubLevel {
    private final ServerLevel level;
    private final Plot plot;
    private final Pose pose;

    protected SubLevel(ServerLevel level, BlockPos centerBlock, Vec3 position) {
        this.level = level;
        this.plot = new Plot(centerBlock);
        this.pose = new Pose(position);
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Plot getPlot() {
        return plot;
    }

    public Pose logicalPose() {
        return pose;
    }

    /** The box around the blocks in the plot, in plot space; empty when the plot holds none. */
    public BoundingBox3dc boundingBox() {
        double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
        double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        for (BlockPos pos : level.getBlockPositions()) {
            if (plot.contains(pos)) {
                int[] at = {pos.getX(), pos.getY(), pos.getZ()};
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], at[i]);
                    max[i] = Math.max(max[i], at[i] + 1);
                }
            }
        }
        return new BoundingBox3dc(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    /** The chunks around the centre block that hold the sub-level's blocks. */
    public static final class Plot {
        private static final int RADIUS_IN_CHUNKS = 4;
        private final BlockPos centerBlock;

        private Plot(BlockPos centerBlock) {
            this.centerBlock = centerBlock;
        }

        public BlockPos getCenterBlock() {
            return centerBlock;
        }

        public boolean contains(BlockPos pos) {
            return Math.abs((pos.getX() >> 4) - (centerBlock.getX() >> 4)) <= RADIUS_IN_CHUNKS
                    && Math.abs((pos.getZ() >> 4) - (centerBlock.getZ() >> 4)) <= RADIUS_IN_CHUNKS;
        }
    }

    /** Where the plot's centre stands in the world. */
    public static final class Pose {
        private Vec3 position;

        private Pose(Vec3 position) {
            this.position = position;
        }

        public Vec3 transformPosition(Vec3 local) {
            return position.add(local.x, local.y, local.z);
        }

        public void setPosition(Vec3 position) {
            this.position = position;
        }
    }
}
