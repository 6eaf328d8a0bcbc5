// Stand-in for Sable's entry point: HELPER finds the sub-level whose plot holds a block position.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class Sable {
    public static final Sable HELPER = new Sable();

    @Nullable
    public SubLevel getContaining(ServerLevel level, BlockPos pos) {
        for (ServerSubLevel subLevel : ServerSubLevelContainer.getContainer(level).getAllSubLevels()) {
            if (subLevel.getPlot().contains(pos)) {
                return subLevel;
            }
        }
        return null;
    }
}
