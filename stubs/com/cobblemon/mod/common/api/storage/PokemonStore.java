// Stand-in for Cobblemon's PokemonStore: a player's numbered slots of Pokémon, empty slots held as null.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Arrays;
import java.util.Iterator;

import net.minecraft.class_3222;

public abstract class PokemonStore implements Iterable<Pokemon> {
    private final class_3222 owner;
    private final Pokemon[] slots;

    protected PokemonStore(class_3222 owner, int size) {
        this.owner = owner;
        this.slots = new Pokemon[size];
    }

    /** Puts the Pokémon in the first empty slot and makes it the owner's; false when the store is full. */
    public boolean add(Pokemon pokemon) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                slots[slot] = pokemon;
                pokemon.setOwnerPlayer(owner);
                return true;
            }
        }
        return false;
    }

    /** Every slot in order, with null for an empty one. */
    @Override
    public Iterator<Pokemon> iterator() {
        return Arrays.asList(slots).iterator();
    }
}
