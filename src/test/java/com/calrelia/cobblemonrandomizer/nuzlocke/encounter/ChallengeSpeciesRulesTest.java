/*
 * Checks isLegalChallengeTarget on hand-built Species, where the labels, the pre-evolution chain
 * and the implemented flag decide the answer. A species passes if it has no pre-evolution, carries
 * a baby label, or sits one step after a species that has no pre-evolution of its own or that
 * carries a baby label. A second stage fails, as do some restricted labels and names and any
 * unimplemented species.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import static com.calrelia.cobblemonrandomizer.nuzlocke.encounter.ChallengeSpeciesRules.isLegalChallengeTarget;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.evolution.PreEvolution;

import java.util.Set;

import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

class ChallengeSpeciesRulesTest {
    /**
     * Builds a cobblemon-namespaced species with the given labels. A null preEvolution means the
     * species has none.
     */
    private static Species species(String path, Species preEvolution, String... labels) {
        Species species = new Species(class_2960.method_60655("cobblemon", path), path);
        species.setLabels(Set.of(labels));
        species.setPreEvolution(preEvolution == null ? null : new PreEvolution(preEvolution));
        return species;
    }

    @Test
    void babiesTheirEvolutionsAndSpeciesWithoutPreEvolutionAreLegal() {
        Species pichu = species("pichu", null);
        assertTrue(isLegalChallengeTarget(pichu));
        // A Baby label makes a species legal even when it has a pre-evolution. Baby here and baby
        // on seedling and wisp show that the case of the label does not matter.
        assertTrue(isLegalChallengeTarget(species("tinykin", species("elder", null), "Baby")));
        // Pikachu passes because pichu has no pre-evolution of its own, while raichu, two steps
        // past pichu, fails.
        assertTrue(isLegalChallengeTarget(species("pikachu", pichu)));
        assertTrue(isLegalChallengeTarget(species("sprout", species("seedling", null, "baby"))));
        assertTrue(isLegalChallengeTarget(species("bulbasaur", null)));
    }

    @Test
    void evolvedRestrictedAndUnimplementedSpeciesAreNotLegal() {
        assertFalse(isLegalChallengeTarget(species("raichu", species("pikachu", species("pichu", null)))));
        assertFalse(isLegalChallengeTarget(species("guardian", null, "Ultra-Beast")));
        // A restricted label outweighs the baby label.
        assertFalse(isLegalChallengeTarget(species("wisp", null, "baby", "Mythical")));
        // Mewtwo and tapu_koko carry no labels, so they are rejected by identifier alone.
        assertFalse(isLegalChallengeTarget(species("mewtwo", null)));
        assertFalse(isLegalChallengeTarget(species("tapu_koko", null)));
        Species unreleased = species("bulbasaur", null);
        unreleased.setImplemented(false);
        assertFalse(isLegalChallengeTarget(unreleased));
    }
}
