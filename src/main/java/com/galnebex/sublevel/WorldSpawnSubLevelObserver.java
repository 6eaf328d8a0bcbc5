/*
 * Sub-level observer that resets SpawnerSubLevelTracker when the sub-level it tracks is removed,
 * ignoring additions and ticks.
 */
package com.galnebex.sublevel;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelObserver;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

public class WorldSpawnSubLevelObserver implements SubLevelObserver {

    @Override
    public void onSubLevelAdded(SubLevel subLevel) {
    }

    @Override
    public void onSubLevelRemoved(SubLevel subLevel, SubLevelRemovalReason reason) {
        // Every removal reason is handled alike, and removal of untracked sub-levels leaves the
        // tracker untouched.
        if (SpawnerSubLevelTracker.isTrackedSubLevel(subLevel)) {
            SpawnerSubLevelTracker.clear();
        }
    }

    @Override
    public void tick(SubLevelContainer container) {
    }
}
