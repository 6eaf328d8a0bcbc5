/*
 * Mod entry point: NeoForge constructs this class with the mod event bus, and the constructor
 * attaches each deferred registry to it and subscribes the spawn handler to the game-wide bus.
 */
package com.galnebex;

import com.mojang.logging.LogUtils;
import com.galnebex.event.PlayerSpawnHandler;
import com.galnebex.init.ModBlockEntityTypes;
import com.galnebex.init.ModBlocks;
import com.galnebex.init.ModCreativeTabs;
import com.galnebex.init.ModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(WorldSpawnMod.MOD_ID)
public class WorldSpawnMod {
    public static final String MOD_ID = "worldspawn";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WorldSpawnMod(IEventBus modEventBus) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntityTypes.BLOCK_ENTITIES.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
        // Passing the class rather than an instance subscribes only its static event methods, and
        // on the game bus, not the mod bus.
        NeoForge.EVENT_BUS.register(PlayerSpawnHandler.class);
    }
}
