// Stand-in for Cobblemon's SpawnPool: the spawn details loaded for the world.
package com.cobblemon.mod.common.api.spawning.detail;

import java.util.ArrayList;
import java.util.List;

public final class SpawnPool {
    private final List<SpawnDetail> details = new ArrayList<>();

    public List<SpawnDetail> getDetails() {
        return details;
    }
}
