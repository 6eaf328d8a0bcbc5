// Stand-in for Minecraft's Commands: the operator permission levels.
package net.minecraft.commands;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;
}
