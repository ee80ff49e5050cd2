// Stand-in for Cobblemon's spawn pools: the world spawn pool, which the host fills.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;

public final class CobblemonSpawnPools {
    public static final CobblemonSpawnPools INSTANCE = new CobblemonSpawnPools();

    private final SpawnPool worldSpawnPool = new SpawnPool();

    private CobblemonSpawnPools() {
    }

    public SpawnPool getWORLD_SPAWN_POOL() {
        return worldSpawnPool;
    }
}
