// Stand-in for Sable's ServerSubLevel: a sub-level on the server side.
package dev.ryanhcode.sable.sublevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class ServerSubLevel extends SubLevel {
    public ServerSubLevel(ServerLevel level, BlockPos centerBlock, Vec3 position) {
        super(level, centerBlock, position);
    }
}
