// Stand-in for Cobblemon's SpawnDetail: where something spawns (conditions) and where it does not (anticonditions).
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;

import java.util.ArrayList;
import java.util.List;

public abstract class SpawnDetail {
    private final List<SpawningCondition<?>> conditions = new ArrayList<>();
    private final List<SpawningCondition<?>> anticonditions = new ArrayList<>();

    public List<SpawningCondition<?>> getConditions() {
        return conditions;
    }

    public List<SpawningCondition<?>> getAnticonditions() {
        return anticonditions;
    }
}
