/*
 * Declares the "worldspawn" item registry with one block item that places the WORLD_SPAWNER block.
 */
package com.galnebex.init;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = 
            DeferredRegister.createItems("worldspawn");

    /**
     * The block is looked up only when the supplier runs; the item shows rare rarity, stacks to 16
     * and resists fire.
     */
    public static final DeferredItem<BlockItem> WORLD_SPAWNER = ITEMS.register("world_spawner", 
            () -> new BlockItem(ModBlocks.WORLD_SPAWNER.get(), new Item.Properties()
                    .rarity(Rarity.RARE)
                    .stacksTo(16)
                    .fireResistant()));
}
