// Stand-in for Cobblemon's PokemonEntity: a Pokémon out in the world.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public record PokemonEntity(Pokemon getPokemon) {
}
