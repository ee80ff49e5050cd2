// Stand-in for Cobblemon's main object: its Pokémon storage and per-player data.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.player.PlayerDataStoreManager;
import com.cobblemon.mod.common.battles.BattleRegistry;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private PokemonStoreManager storage = new PokemonStoreManager();
    private PlayerDataStoreManager playerDataManager = new PlayerDataStoreManager();

    private Cobblemon() {
    }

    public PokemonStoreManager getStorage() {
        return storage;
    }

    public PlayerDataStoreManager getPlayerDataManager() {
        return playerDataManager;
    }

    /** Drops the subscribers, stores, player data and battles, for a server that starts anew in the same process. */
    public void reset() {
        CobblemonEvents.clear();
        BattleRegistry.clear();
        storage = new PokemonStoreManager();
        playerDataManager = new PlayerDataStoreManager();
    }
}
