// Stand-in for Cobblemon's PreEvolution: the species a species evolves from.
package com.cobblemon.mod.common.pokemon.evolution;

import com.cobblemon.mod.common.pokemon.Species;

public record PreEvolution(Species getSpecies) {
}
