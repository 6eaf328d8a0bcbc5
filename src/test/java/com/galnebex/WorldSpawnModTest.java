/*
 * Checks, against the registries filled when the mod loads, that the world spawner block, its
 * block item and its block entity type are found under one shared id. It also checks that the item
 * is rare, stacks to 16 and resists fire, and that the mod's creative tab lists that item and
 * nothing else.
 */
package com.galnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnebex.init.ModBlockEntityTypes;
import com.galnebex.init.ModBlocks;
import com.galnebex.init.ModCreativeTabs;
import com.galnebex.init.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

import org.junit.jupiter.api.Test;

class WorldSpawnModTest extends ServerTest {
    /**
     * The one id under which the block, the item and the block entity type must all be registered.
     */
    private static final ResourceLocation SPAWNER = ResourceLocation.fromNamespaceAndPath("worldspawn", "world_spawner");

    @Test
    void loadRegistersSpawnerAndListsItInItsCreativeTab() {
        assertSame(ModBlocks.WORLD_SPAWNER.get(), BuiltInRegistries.BLOCK.get(SPAWNER));
        Item item = BuiltInRegistries.ITEM.get(SPAWNER);
        assertSame(ModItems.WORLD_SPAWNER.get(), item);
        // The item must be the block item of the registered block itself, not merely another item
        // that shares the id.
        assertSame(ModBlocks.WORLD_SPAWNER.get(), ModItems.WORLD_SPAWNER.get().getBlock());
        assertEquals(Rarity.RARE, item.getRarity());
        assertEquals(16, item.getDefaultMaxStackSize());
        assertTrue(item.isFireResistant());
        assertSame(ModBlockEntityTypes.WORLD_SPAWNER.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(SPAWNER));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("worldspawn", "worldspawn_tab"));
        assertSame(ModCreativeTabs.WORLDSPAWN_TAB.get(), tab);
        assertEquals("itemGroup.worldspawn", tab.getDisplayName().getString());
        // Exactly one display item, so the tab shows the spawner alone.
        assertEquals(1, tab.getDisplayItems().size());
        assertSame(item, tab.getDisplayItems().get(0).getItem());
    }
}
