// Stand-in for Minecraft's VoxelShape: a bare type.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
