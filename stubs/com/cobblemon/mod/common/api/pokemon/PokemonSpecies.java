// Stand-in for Cobblemon's species registry, which the host fills.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static final Map<class_2960, Species> SPECIES = new HashMap<>();

    private PokemonSpecies() {
    }

    public static void register(Species species) {
        SPECIES.put(species.getResourceIdentifier(), species);
    }

    public static Species getByIdentifier(class_2960 id) {
        return SPECIES.get(id);
    }

    /** A name is looked up as the path of an identifier in the cobblemon namespace, in any case. */
    public static Species getByName(String name) {
        class_2960 id = class_2960.method_12829("cobblemon:" + name.toLowerCase(Locale.ROOT));
        return id == null ? null : SPECIES.get(id);
    }
}
