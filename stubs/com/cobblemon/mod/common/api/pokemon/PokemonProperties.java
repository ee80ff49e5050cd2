// Stand-in for Cobblemon's PokemonProperties: the species text a spawn names.
package com.cobblemon.mod.common.api.pokemon;

public final class PokemonProperties {
    private final String species;

    public PokemonProperties(String species) {
        this.species = species;
    }

    public String getSpecies() {
        return species;
    }
}
