// Stand-in for Minecraft's SoundType: a bare constant.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType METAL = new SoundType();
}
