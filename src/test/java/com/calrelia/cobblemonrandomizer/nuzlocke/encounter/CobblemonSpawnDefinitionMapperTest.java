/*
 * Checks how biomes and spawn conditions are turned into named categories. A biome with its own
 * mapping uses that mapping and ignores its tags, while an unmapped biome is classified only
 * through known cobblemon tags. Conditions likewise map through known tags or directly mapped
 * biomes, and anything unknown gives an empty set. Support-only categories are dropped when strong
 * or preferred categories are picked.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import static com.calrelia.cobblemonrandomizer.TestHost.biome;
import static com.calrelia.cobblemonrandomizer.TestHost.biomeCondition;
import static com.calrelia.cobblemonrandomizer.TestHost.tag;
import static com.calrelia.cobblemonrandomizer.nuzlocke.encounter.CobblemonSpawnDefinitionMapper.categoriesForBiome;
import static com.calrelia.cobblemonrandomizer.nuzlocke.encounter.CobblemonSpawnDefinitionMapper.categoriesForCondition;
import static com.calrelia.cobblemonrandomizer.nuzlocke.encounter.CobblemonSpawnDefinitionMapper.preferredCategoriesForBiome;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

class CobblemonSpawnDefinitionMapperTest {
    private static final class_2960 TAIGA = class_2960.method_60654("minecraft:taiga");
    private static final class_2960 GLADE = class_2960.method_60654("modded:glade");

    @Test
    void directMappingWinsOverTagsWhileOtherBiomesAreClassifiedByTags() {
        // The is_jungle tag adds nothing here, because taiga's direct mapping wins.
        assertEquals(Set.of("Taiga", "Forest", "Cold"), categoriesForBiome(TAIGA, biome("minecraft:taiga", "cobblemon:is_jungle")));
        // Of the three offered categories only Taiga is kept for taiga, and for the_end neither
        // End nor Sky is preferred.
        assertEquals(Set.of("Taiga"), preferredCategoriesForBiome(TAIGA, Set.of("Taiga", "Forest", "Jungle")));
        assertEquals(Set.of(), preferredCategoriesForBiome(class_2960.method_60654("minecraft:the_end"), Set.of("End", "Sky")));
        // The unknown modded:is_glade tag is ignored, so only the two cobblemon tags contribute.
        assertEquals(Set.of("Forest", "Cold"),
                categoriesForBiome(GLADE, biome("modded:glade", "cobblemon:is_forest", "cobblemon:is_cold", "modded:is_glade")));
    }

    @Test
    void conditionsMapThroughKnownTagsAndDirectlyMappedBiomes() {
        assertEquals(Set.of("Nether Warped"), categoriesForCondition(tag("cobblemon:nether/is_warped")));
        assertEquals(Set.of(), categoriesForCondition(tag("modded:is_glade")));
        assertEquals(Set.of("Swamp", "Freshwater"), categoriesForCondition(biomeCondition("minecraft:swamp")));
        assertEquals(Set.of(), categoriesForCondition(biomeCondition("modded:glade")));
    }

    @Test
    void supportOnlyCategoriesAreNeitherStrongNorPreferred() {
        // Of the nine categories given, only Taiga and Forest are strong. Cold, Freezing,
        // Temperate, Winter, Sparse, Overworld and End are all dropped.
        assertEquals(Set.of("Taiga", "Forest"), CobblemonSpawnDefinitionMapper.strongCategories(
                Set.of("Taiga", "Forest", "Cold", "Freezing", "Temperate", "Winter", "Sparse", "Overworld", "End")));
        // GLADE has no direct mapping, yet Forest is still preferred from the given set, because
        // Cold and Dense are support-only.
        assertEquals(Set.of("Forest"), preferredCategoriesForBiome(GLADE, Set.of("Forest", "Cold", "Dense")));
    }
}
