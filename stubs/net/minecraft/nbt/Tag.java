// Stand-in for Minecraft's Tag: the NBT type ids.
package net.minecraft.nbt;

public interface Tag {
    int TAG_COMPOUND = 10;
}
