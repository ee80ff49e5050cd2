// Stand-in for Cobblemon's PokemonEntity: a Pokémon out in the world.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonEntity {
    private final Pokemon pokemon;

    public PokemonEntity(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
