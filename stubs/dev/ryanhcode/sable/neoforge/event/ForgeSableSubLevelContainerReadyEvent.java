// Stand-in for Sable's ForgeSableSubLevelContainerReadyEvent: posted on the game bus when a level's container is ready.
package dev.ryanhcode.sable.neoforge.event;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;

import net.neoforged.bus.api.Event;

public class ForgeSableSubLevelContainerReadyEvent extends Event {
    private final ServerSubLevelContainer container;

    public ForgeSableSubLevelContainerReadyEvent(ServerSubLevelContainer container) {
        this.container = container;
    }

    public ServerSubLevelContainer getContainer() {
        return container;
    }
}
