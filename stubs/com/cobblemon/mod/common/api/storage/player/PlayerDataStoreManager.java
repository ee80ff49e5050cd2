// Stand-in for Cobblemon's player data manager: each player's general data, made on first use.
package com.cobblemon.mod.common.api.storage.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class PlayerDataStoreManager {
    private final Map<UUID, GeneralPlayerData> data = new HashMap<>();

    public GeneralPlayerData getGenericData(class_3222 player) {
        return data.computeIfAbsent(player.method_5667(), uuid -> new GeneralPlayerData());
    }
}
