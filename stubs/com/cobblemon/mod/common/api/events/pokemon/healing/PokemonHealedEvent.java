// Stand-in for Cobblemon's PokemonHealedEvent: a Pokémon is about to be healed.
package com.cobblemon.mod.common.api.events.pokemon.healing;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonHealedEvent extends Cancelable {
    private final Pokemon pokemon;

    public PokemonHealedEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
