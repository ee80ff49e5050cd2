// Stand-in for Cobblemon's PokemonStoreManager: each player's party and PC, made on first use.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new HashMap<>();
    private final Map<UUID, PCStore> pcs = new HashMap<>();

    public PlayerPartyStore getParty(class_3222 player) {
        // Made empty on first use and kept only in memory; Cobblemon loads saved stores.
        return parties.computeIfAbsent(player.method_5667(), uuid -> new PlayerPartyStore(player));
    }

    public PCStore getPC(class_3222 player) {
        return pcs.computeIfAbsent(player.method_5667(), uuid -> new PCStore(player));
    }
}
