// Stand-in for Cobblemon's BattleActor: one side of a battle and its Pokémon (a wild Pokémon's side as is).
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;

public class BattleActor {
    private final List<BattlePokemon> pokemonList;

    public BattleActor(List<BattlePokemon> pokemonList) {
        this.pokemonList = pokemonList;
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }
}
