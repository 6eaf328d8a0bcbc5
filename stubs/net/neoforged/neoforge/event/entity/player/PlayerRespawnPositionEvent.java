// Stand-in for NeoForge's PlayerRespawnPositionEvent: lets listeners replace where a player respawns.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.DimensionTransition;

public class PlayerRespawnPositionEvent extends PlayerEvent {
    private final DimensionTransition originalDimensionTransition;
    private DimensionTransition dimensionTransition;
    private boolean copyOriginalSpawnPosition = true;

    public PlayerRespawnPositionEvent(ServerPlayer player, DimensionTransition dimensionTransition) {
        super(player);
        this.originalDimensionTransition = dimensionTransition;
        this.dimensionTransition = dimensionTransition;
    }

    public DimensionTransition getOriginalDimensionTransition() {
        return originalDimensionTransition;
    }

    public DimensionTransition getDimensionTransition() {
        return dimensionTransition;
    }

    public void setDimensionTransition(DimensionTransition dimensionTransition) {
        this.dimensionTransition = dimensionTransition;
    }

    public void setCopyOriginalSpawnPosition(boolean copyOriginalSpawnPosition) {
        // The flag is only stored, and no getter reads it back, while NeoForge's event exposes it
        // to the respawn code.
        this.copyOriginalSpawnPosition = copyOriginalSpawnPosition;
    }
}
