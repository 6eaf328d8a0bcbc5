// Stand-in for Sable's ServerSubLevelContainer: one a level, holding its sub-levels and telling its observers.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer implements SubLevelContainer {
    private static final Map<ServerLevel, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();

    private final ServerLevel level;
    private final List<ServerSubLevel> subLevels;
    private final List<SubLevelObserver> observers = new ArrayList<>();

    private ServerSubLevelContainer(ServerLevel level, List<ServerSubLevel> subLevels) {
        this.level = level;
        this.subLevels = subLevels;
    }

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return CONTAINERS.computeIfAbsent(level, key -> new ServerSubLevelContainer(key, new ArrayList<>()));
    }

    /** A new container with the same sub-levels and no observers, as after a server restart. */
    public static ServerSubLevelContainer reload(ServerLevel level) {
        ServerSubLevelContainer container = new ServerSubLevelContainer(level, getContainer(level).subLevels);
        CONTAINERS.put(level, container);
        return container;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public List<ServerSubLevel> getAllSubLevels() {
        return subLevels;
    }

    public void addObserver(SubLevelObserver observer) {
        observers.add(observer);
    }

    public void add(ServerSubLevel subLevel) {
        subLevels.add(subLevel);
        observers.forEach(observer -> observer.onSubLevelAdded(subLevel));
    }

    public void remove(ServerSubLevel subLevel, SubLevelRemovalReason reason) {
        subLevels.remove(subLevel);
        observers.forEach(observer -> observer.onSubLevelRemoved(subLevel, reason));
    }
}
