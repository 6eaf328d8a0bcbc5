/*
 * Registers one creative tab in the worldspawn namespace that lists only the world spawner item
 * and takes its title from the itemGroup.worldspawn translation key.
 */
package com.galnebex.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = 
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "worldspawn");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> WORLDSPAWN_TAB = 
            TABS.register("worldspawn_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.worldspawn"))
                    .icon(() -> ModItems.WORLD_SPAWNER.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        output.accept(ModItems.WORLD_SPAWNER.get());
                    }).build());
}
