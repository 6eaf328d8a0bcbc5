// Stand-in for Sable's tracking points: a point fixed to a sub-level, read back through the sub-level's current pose.
package dev.ryanhcode.sable.sublevel.tracking_points;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class SubLevelTrackingPointSavedData {
    private static final Map<ServerLevel, SubLevelTrackingPointSavedData> BY_LEVEL = new WeakHashMap<>();

    private final Map<UUID, TrackingPoint> points = new HashMap<>();

    public static SubLevelTrackingPointSavedData getOrLoad(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, key -> new SubLevelTrackingPointSavedData());
    }

    /** Keeps the position relative to the sub-level's plot centre. */
    public UUID generateTrackingPoint(Vec3 position, ServerSubLevel subLevel) {
        BlockPos center = subLevel.getPlot().getCenterBlock();
        UUID id = UUID.randomUUID();
        points.put(id, new TrackingPoint(subLevel,
                new Vector3d(position.x - center.getX(), position.y - center.getY(), position.z - center.getZ())));
        return id;
    }

    /** The point's local anchor and its world position through the sub-level's current pose; null for an unknown id. */
    @Nullable
    public TakenLoginPoint take(UUID id, boolean remove) {
        TrackingPoint point = remove ? points.remove(id) : points.get(id);
        if (point == null) {
            return null;
        }
        Vector3dc anchor = point.localAnchor();
        Vec3 world = point.subLevel().logicalPose().transformPosition(new Vec3(anchor.x(), anchor.y(), anchor.z()));
        return new TakenLoginPoint(anchor, new Vector3d(world.x, world.y, world.z));
    }

    public void removeTrackingPoint(UUID id) {
        points.remove(id);
    }

    private record TrackingPoint(ServerSubLevel subLevel, Vector3dc localAnchor) {
    }

    public record TakenLoginPoint(Vector3dc localAnchor, Vector3dc position) {
    }
}
