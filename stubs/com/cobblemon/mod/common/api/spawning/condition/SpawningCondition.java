// Stand-in for Cobblemon's SpawningCondition: the biomes a condition names, or null for none.
package com.cobblemon.mod.common.api.spawning.condition;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;

import java.util.Set;

import net.minecraft.class_1959;

public final class SpawningCondition<T> {
    private final Set<RegistryLikeCondition<class_1959>> biomes;

    public SpawningCondition(Set<RegistryLikeCondition<class_1959>> biomes) {
        this.biomes = biomes;
    }

    public Set<RegistryLikeCondition<class_1959>> getBiomes() {
        return biomes;
    }
}
