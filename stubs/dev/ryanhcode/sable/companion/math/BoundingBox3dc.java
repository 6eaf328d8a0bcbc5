// Stand-in for Sable's BoundingBox3dc: a read-only box; min above max means empty.
package dev.ryanhcode.sable.companion.math;

public record BoundingBox3dc(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
}
