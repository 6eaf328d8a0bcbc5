// Stand-in for Minecraft's Stats: the custom statistics, play time among them.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    public static final ResourceLocation PLAY_TIME = ResourceLocation.fromNamespaceAndPath("minecraft", "play_time");
}
