// Stand-in for Cobblemon's PokemonProperties: the species text a spawn names.
package com.cobblemon.mod.common.api.pokemon;

public record PokemonProperties(String getSpecies) {
}
