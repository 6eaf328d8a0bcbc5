// Stand-in for Minecraft's ServerPlayer: a player's level, position, rotations, data, stats, respawn point and chat.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final GameProfile gameProfile;
    private final int permissionLevel;
    private final CompoundTag persistentData = new CompoundTag();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private ServerLevel level;
    private Vec3 position;
    private float yRot;
    private float xRot;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    @Nullable
    private BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, GameProfile gameProfile, int permissionLevel) {
        this.server = server;
        this.gameProfile = gameProfile;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        // Null until teleportTo runs, while Minecraft's player always has a level.
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relativeMovements, float yRot, float xRot) {
        this.level = level;
        // relativeMovements is ignored, so the coordinates are always absolute, unlike Minecraft.
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        return true;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void sendSystemMessage(Component message) {
        server.console.accept("[" + gameProfile.getName() + "] " + message.getString());
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    @Nullable
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // angle, forced and sendMessage are dropped, so no angle is kept and no message is sent.
        this.respawnDimension = dimension;
        this.respawnPosition = pos;
    }
}
