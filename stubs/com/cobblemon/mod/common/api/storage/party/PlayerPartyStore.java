// Stand-in for Cobblemon's PlayerPartyStore: a player's six party slots.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.PokemonStore;

import net.minecraft.class_3222;

public final class PlayerPartyStore extends PokemonStore {
    public PlayerPartyStore(class_3222 owner) {
        super(owner, 6);
    }
}
