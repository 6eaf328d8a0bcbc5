// Stand-in for Minecraft's ListTag: an NBT list of compound tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<CompoundTag> {
    public CompoundTag getCompound(int index) {
        return get(index);
    }
}
