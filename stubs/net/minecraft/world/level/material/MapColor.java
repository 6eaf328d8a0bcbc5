// Stand-in for Minecraft's MapColor: a bare constant.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor GOLD = new MapColor();
}
