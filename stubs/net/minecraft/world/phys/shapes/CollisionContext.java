// Stand-in for Minecraft's CollisionContext: a bare type.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
