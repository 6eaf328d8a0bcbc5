// Stand-in for Minecraft's dedicated server start: loads the mod as NeoForge does, then reads one console command a line.
package net.minecraft.server;

import com.galnebex.WorldSpawnMod;
import com.mojang.authlib.GameProfile;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Main {
    private static final BlockPos WORLD_SPAWN = new BlockPos(0, 64, 0);
    private static IEventBus modBus;

    public final MinecraftServer server;
    private final Map<String, ServerPlayer> players = new HashMap<>();
    private final Map<String, ServerSubLevel> subLevels = new HashMap<>();

    /**
     * Unlike the real dedicated server entry, which parses launch options and runs a saved world,
     * this reads console lines until end of input or stop.
     */
    public static void main(String[] args) throws IOException {
        Main main = new Main(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            main.run(line);
        }
        main.stop();
    }

    /** Loads the mod once per JVM, as the game does, then starts a server with the overworld and the nether. */
    public Main(Consumer<String> console) {
        if (modBus == null) {
            load(console);
        }
        server = new MinecraftServer(console, Level.OVERWORLD, Level.NETHER);
        start();
    }

    private static void load(Consumer<String> console) {
        modBus = BusBuilder.builder().build();
        new WorldSpawnMod(modBus);
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            // Only these four registries get a RegisterEvent here, whereas NeoForge posts one for
            // every registry.
            modBus.post(new RegisterEvent(registry));
            registry.keySet().forEach(id -> console.accept("registered " + registry.key().location().getPath() + " " + id));
        }
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            for (ItemStack stack : BuiltInRegistries.CREATIVE_MODE_TAB.get(id).getDisplayItems()) {
                console.accept("creative tab " + id + " lists " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
            }
        }
    }

    private void start() {
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        for (ServerLevel level : server.getAllLevels()) {
            NeoForge.EVENT_BUS.post(new ForgeSableSubLevelContainerReadyEvent(ServerSubLevelContainer.getContainer(level)));
        }
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "setblock" -> setBlock(a);
                case "join" -> join(a);
                // Vanilla setblock and spawnpoint act in the sender's dimension and take no
                // dimension argument. Here a trailing dimension id picks the level, with the
                // overworld as default. Commands such as join, respawn, unload, chunk, restart,
                // assemble, move and disassemble are not vanilla commands.
                case "spawnpoint" -> player(a[1]).setRespawnPosition(level(a, 5).dimension(), pos(a, 2), 0, true, false);
                case "respawn" -> respawn(player(a[1]));
                case "unload" -> level(a, 3).unloadChunk(new ChunkPos(Integer.parseInt(a[1]), Integer.parseInt(a[2])));
                case "chunk" -> {
                    ServerLevel level = level(a, 4);
                    NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(player(a[1]),
                            level.getChunk(Integer.parseInt(a[2]), Integer.parseInt(a[3])), level));
                }
                case "restart" -> {
                    stop();
                    for (ServerLevel level : server.getAllLevels()) {
                        level.getDataStorage().save();
                        ServerSubLevelContainer.reload(level);
                    }
                    start();
                }
                case "assemble" -> {
                    ServerSubLevel subLevel = new ServerSubLevel(level(a, 8), pos(a, 2), vec(a, 5));
                    subLevels.put(a[1], subLevel);
                    ServerSubLevelContainer.getContainer(subLevel.getLevel()).add(subLevel);
                }
                case "move" -> subLevel(a[1]).logicalPose().setPosition(vec(a, 2));
                case "disassemble" -> {
                    ServerSubLevel subLevel = subLevel(a[1]);
                    subLevels.remove(a[1]);
                    ServerSubLevelContainer.getContainer(subLevel.getLevel()).remove(subLevel, SubLevelRemovalReason.REMOVED);
                }
                case "" -> {
                }
                default -> server.console.accept("unknown command: " + a[0]);
            }
        } catch (RuntimeException e) {
            server.console.accept("error: " + e);
        }
    }

    private void setBlock(String[] a) {
        ServerLevel level = level(a, 5);
        BlockPos pos = pos(a, 1);
        if (a[4].equals("air")) {
            level.removeBlock(pos, false);
        } else {
            level.setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(a[4])).defaultBlockState(), 3);
        }
        ResourceLocation placed = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock());
        // Vanilla setblock reports a changed block differently. This line prints the coordinates
        // followed by the block id read back, or air.
        server.console.accept(a[1] + " " + a[2] + " " + a[3] + " is " + (placed == null ? "air" : placed));
    }

    private void join(String[] a) {
        List<String> flags = Arrays.asList(a).subList(2, a.length);
        ServerPlayer player = players.computeIfAbsent(a[1], name -> {
            ServerPlayer joined = new ServerPlayer(server, new GameProfile(name), flags.contains("op") ? Commands.LEVEL_GAMEMASTERS : 0);
            joined.teleportTo(server.overworld(), WORLD_SPAWN.getX() + 0.5, WORLD_SPAWN.getY(), WORLD_SPAWN.getZ() + 0.5, Set.of(), 0, 0);
            if (flags.contains("returning")) {
                joined.getStats().setValue(joined, Stats.CUSTOM.get(Stats.PLAY_TIME), 72000);
            }
            server.getPlayerList().getPlayers().add(joined);
            return joined;
        });
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        describe(player);
    }

    private void respawn(ServerPlayer player) {
        BlockPos point = player.getRespawnPosition();
        ServerLevel level = point != null ? server.getLevel(player.getRespawnDimension()) : server.overworld();
        // With no respawn point the player lands exactly on the centre of the world spawn block,
        // whereas vanilla may shift it within the spawn radius game rule.
        BlockPos at = point != null ? point : WORLD_SPAWN;
        DimensionTransition transition = new DimensionTransition(level, new Vec3(at.getX() + 0.5, at.getY(), at.getZ() + 0.5),
                Vec3.ZERO, player.getYRot(), player.getXRot(), null);
        transition = NeoForge.EVENT_BUS.post(new PlayerRespawnPositionEvent(player, transition)).getDimensionTransition();
        player.teleportTo(transition.newLevel(), transition.pos().x, transition.pos().y, transition.pos().z,
                Set.of(), transition.yRot(), transition.xRot());
        describe(player);
    }

    private void describe(ServerPlayer player) {
        Vec3 pos = player.position();
        server.console.accept(player.getGameProfile().getName() + " " + player.serverLevel().dimension().location()
                + " " + pos.x + " " + pos.y + " " + pos.z);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("unknown player " + name);
        }
        return player;
    }

    private ServerSubLevel subLevel(String id) {
        ServerSubLevel subLevel = subLevels.get(id);
        if (subLevel == null) {
            throw new IllegalArgumentException("unknown sub-level " + id);
        }
        return subLevel;
    }

    private ServerLevel level(String[] a, int index) {
        String id = a.length > index ? a[index] : "minecraft:overworld";
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(id)));
        if (level == null) {
            throw new IllegalArgumentException("unknown dimension " + id);
        }
        return level;
    }

    private static BlockPos pos(String[] a, int index) {
        return new BlockPos(Integer.parseInt(a[index]), Integer.parseInt(a[index + 1]), Integer.parseInt(a[index + 2]));
    }

    private static Vec3 vec(String[] a, int index) {
        return new Vec3(Double.parseDouble(a[index]), Double.parseDouble(a[index + 1]), Double.parseDouble(a[index + 2]));
    }
}
