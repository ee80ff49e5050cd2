/*
 * Picks one species for a player's biome challenge by scanning each Pokémon entry in Cobblemon's
 * world spawn pool and keeping those whose biome conditions match the categories
 * CobblemonSpawnDefinitionMapper derives for the biome. selectTargetForBiome drives the flow: it
 * asks getCandidatesFromCobblemonSpawnDefinitions for candidates, sorts them by id, then draws one
 * with a seeded Random. Each entry passes, in order, an anticondition check, a three-tier category
 * overlap test, species resolution, the legality rules in ChallengeSpeciesRules and a filter
 * against species already assigned to the player. Per-reason counters are logged once the scan
 * ends, and the class keeps no state between calls.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.cobblemon.mod.common.pokemon.Species;
import com.calrelia.cobblemonrandomizer.CobblemonRandomizer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

public final class BiomeChallengeTargetSelector {
    private BiomeChallengeTargetSelector() {
    }

    /**
     * Returns empty when no candidate survives the filters. The same player, biome and world seed
     * map to the same species only while the candidate list is unchanged; it shrinks as species
     * get assigned, so a later call for the same biome can pick differently.
     */
    public static Optional<class_2960> selectTargetForBiome(
        class_3222 player,
        class_2960 biomeId,
        class_6880<class_1959> biomeHolder
    ) {
        List<CandidateRecord> candidates =
            getCandidatesFromCobblemonSpawnDefinitions(player, biomeId, biomeHolder);

        if (candidates.isEmpty()) {
            CobblemonRandomizer.LOGGER.warn(
                "Challenge Token found no unused legal preferred-match Cobblemon spawn-definition candidates for player {} in biome {}.",
                player.method_7334().getName(),
                biomeId
            );

            return Optional.empty();
        }

        // The candidate order follows the spawn pool's iteration order, so sorting by the id's
        // string form is what makes the seeded index land on the same species each time.
        candidates.sort(Comparator.comparing(record -> record.speciesId().toString()));

        // Seeded from player, biome and world seed so the pick is reproducible
        long seed = player.method_5667().getMostSignificantBits()
            ^ player.method_5667().getLeastSignificantBits()
            ^ biomeId.toString().hashCode()
            ^ player.method_51469().method_8412();

        // nextInt(size) gives an index from 0 to size - 1, and size is at least 1 because the
        // empty case returned above; with 7 candidates, for example, the draw picks one of sorted
        // positions 0 to 6.
        CandidateRecord selected = candidates.get(new Random(seed).nextInt(candidates.size()));

        CobblemonRandomizer.LOGGER.info(
            "Challenge Token selected {} for player {} in biome {} from {} unused legal preferred-match Cobblemon spawn-definition candidates. Matched categories: {}.",
            selected.speciesId(),
            player.method_7334().getName(),
            biomeId,
            candidates.size(),
            selected.matchedCategories()
        );

        return Optional.of(selected.speciesId());
    }

    private static List<CandidateRecord> getCandidatesFromCobblemonSpawnDefinitions(
        class_3222 player,
        class_2960 biomeId,
        class_6880<class_1959> biomeHolder
    ) {
        SpawnPool worldSpawnPool = CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL();

        // A missing pool is treated as no candidates rather than an error, so the caller ends with
        // an empty Optional.
        if (worldSpawnPool == null) {
            CobblemonRandomizer.LOGGER.warn(
                "Cobblemon WORLD_SPAWN_POOL was null while creating Challenge Token target for {}.",
                biomeId
            );

            return List.of();
        }

        Set<String> playerCategories = CobblemonSpawnDefinitionMapper.categoriesForBiome(
            biomeId,
            biomeHolder
        );

        Set<String> preferredCategories =
            CobblemonSpawnDefinitionMapper.preferredCategoriesForBiome(
                biomeId,
                playerCategories
            );

        // strongPlayerCategories is used only in the summary log below; the real strong test
        // happens per condition in getPreferredConditionMatch.
        Set<String> strongPlayerCategories =
            CobblemonSpawnDefinitionMapper.strongCategories(playerCategories);

        // With no preferred categories no entry could pass the third overlap tier, so the scan is
        // skipped entirely.
        if (preferredCategories.isEmpty()) {
            CobblemonRandomizer.LOGGER.warn(
                "Challenge Token found no preferred Cobblemon spawn-definition categories for biome {}. Raw categories: {}.",
                biomeId,
                playerCategories
            );

            return List.of();
        }

        Set<class_2960> alreadyAssignedSpecies =
            BiomeChallengeData.getAllAssignedSpecies(player);

        // Keyed by normalized species id, so several spawn entries for one species collapse into a
        // single candidate.
        Map<class_2960, CandidateRecord> candidates = new LinkedHashMap<>();

        // These counters only feed the summary log. Each skipped entry raises exactly one
        // exclusion counter, while preferredCategoryMatches and speciesResolvedThroughRegistry
        // count entries that got past a stage.
        int pokemonDetailsChecked = 0;
        int preferredCategoryMatches = 0;
        int supportOnlyMatchesExcluded = 0;
        int nonPreferredStrongMatchesExcluded = 0;
        int anticonditionExcluded = 0;
        int noCategoryMatch = 0;
        int speciesResolvedThroughRegistry = 0;
        int duplicateSpeciesExcluded = 0;
        int evolvedSpeciesExcluded = 0;
        int unresolvedSpeciesExcluded = 0;

        for (SpawnDetail detail : worldSpawnPool.getDetails()) {
            if (!(detail instanceof PokemonSpawnDetail pokemonSpawnDetail)) {
                continue;
            }

            pokemonDetailsChecked++;

            // Anticonditions run first, so an entry that excludes any of the player's categories
            // is dropped even when its conditions also match.
            if (isBlockedByAnticondition(detail, playerCategories)) {
                anticonditionExcluded++;
                continue;
            }

            MatchResult matchResult = getPreferredConditionMatch(
                detail,
                playerCategories,
                preferredCategories
            );

            // The tiers narrow in order: any overlap, then a non-support-only overlap, then a
            // preferred one. If the player has {a, b} with b support-only and preferred {a}, an
            // entry whose conditions list only b overlaps but is counted as support-only.
            if (!matchResult.hasAnyOverlap()) {
                noCategoryMatch++;
                continue;
            }

            if (!matchResult.hasStrongOverlap()) {
                supportOnlyMatchesExcluded++;
                continue;
            }

            if (!matchResult.hasPreferredOverlap()) {
                nonPreferredStrongMatchesExcluded++;
                continue;
            }

            preferredCategoryMatches++;

            String rawSpecies = pokemonSpawnDetail.getPokemon().getSpecies();
            // A null species means neither the registry id nor the name lookup found it.
            Species species = resolveSpecies(rawSpecies);

            if (species == null) {
                unresolvedSpeciesExcluded++;
                continue;
            }

            // The normalized id is both the map key and the value compared against already
            // assigned species, so both sides use the same namespace rule.
            class_2960 finalSpeciesId = normalizeSpeciesId(species.getResourceIdentifier());

            speciesResolvedThroughRegistry++;

            // Counts every rejection by ChallengeSpeciesRules, including unimplemented and
            // restricted species, not only evolved ones.
            if (!ChallengeSpeciesRules.isLegalChallengeTarget(species)) {
                evolvedSpeciesExcluded++;
                continue;
            }

            if (alreadyAssignedSpecies.contains(finalSpeciesId)) {
                duplicateSpeciesExcluded++;
                continue;
            }

            // putIfAbsent keeps the categories of the first qualifying entry for a species; later
            // entries for it are ignored without touching any counter.
            candidates.putIfAbsent(
                finalSpeciesId,
                new CandidateRecord(finalSpeciesId, matchResult.preferredMatchedCategories())
            );
        }

        CobblemonRandomizer.LOGGER.info(
            "Challenge Token preferred-match scan for {} used player categories {}, strong categories {}, and preferred categories {}. "
                + "Checked {} Pokemon spawn details. "
                + "preferred category matches: {}, non-preferred strong matches excluded: {}, support-only matches excluded: {}, anticondition excluded: {}, no category match: {}, registry-resolved species: {}, evolved species excluded: {}, duplicate species excluded: {}, unresolved species excluded: {}, final unused legal candidates: {}.",
            biomeId,
            playerCategories,
            strongPlayerCategories,
            preferredCategories,
            pokemonDetailsChecked,
            preferredCategoryMatches,
            nonPreferredStrongMatchesExcluded,
            supportOnlyMatchesExcluded,
            anticonditionExcluded,
            noCategoryMatch,
            speciesResolvedThroughRegistry,
            evolvedSpeciesExcluded,
            duplicateSpeciesExcluded,
            unresolvedSpeciesExcluded,
            candidates.size()
        );

        return new ArrayList<>(candidates.values());
    }

    /**
     * Only conditions that share at least one category with the player count; within those, any
     * non-support-only player category sets the strong flag and every preferred category is
     * collected, in first-seen order.
     */
    private static MatchResult getPreferredConditionMatch(
        SpawnDetail detail,
        Set<String> playerCategories,
        Set<String> preferredCategories
    ) {
        boolean hasAnyOverlap = false;
        boolean hasStrongOverlap = false;
        Set<String> preferredMatchedCategories = new LinkedHashSet<>();

        for (SpawningCondition<?> condition : detail.getConditions()) {
            Set<String> conditionCategories = categoriesForCondition(condition);

            if (!CobblemonSpawnDefinitionMapper.hasAnyOverlap(playerCategories, conditionCategories)) {
                continue;
            }

            hasAnyOverlap = true;

            for (String category : conditionCategories) {
                if (!CobblemonSpawnDefinitionMapper.isSupportOnlyCategory(category)
                    && playerCategories.contains(category)) {
                    hasStrongOverlap = true;
                }

                if (!preferredCategories.contains(category)) {
                    continue;
                }

                preferredMatchedCategories.add(category);
            }
        }

        return new MatchResult(
            hasAnyOverlap,
            hasStrongOverlap,
            !preferredMatchedCategories.isEmpty(),
            preferredMatchedCategories
        );
    }

    private static boolean isBlockedByAnticondition(
        SpawnDetail detail,
        Set<String> playerCategories
    ) {
        // A single overlapping anticondition is enough to block the entry.
        for (SpawningCondition<?> condition : detail.getAnticonditions()) {
            Set<String> conditionCategories = categoriesForCondition(condition);

            if (CobblemonSpawnDefinitionMapper.hasAnyOverlap(playerCategories, conditionCategories)) {
                return true;
            }
        }

        return false;
    }

    private static Set<String> categoriesForCondition(SpawningCondition<?> condition) {
        Set<String> categories = new HashSet<>();

        // A condition without a biome list yields an empty set, so it adds no categories to any
        // match.
        if (condition.getBiomes() == null || condition.getBiomes().isEmpty()) {
            return categories;
        }

        for (RegistryLikeCondition<class_1959> biomeCondition : condition.getBiomes()) {
            categories.addAll(CobblemonSpawnDefinitionMapper.categoriesForCondition(biomeCondition));
        }

        return categories;
    }

    /**
     * Looks up the species by full id first, then by the id's path as a name; returns null if both
     * fail or the raw value is null or blank.
     */
    private static Species resolveSpecies(String rawSpecies) {
        class_2960 speciesId = resolveSpeciesId(rawSpecies);

        if (speciesId == null) {
            return null;
        }

        Species species = PokemonSpecies.getByIdentifier(speciesId);

        if (species == null) {
            species = PokemonSpecies.getByName(speciesId.method_12832());
        }

        return species;
    }

    private static class_2960 resolveSpeciesId(String rawSpecies) {
        if (rawSpecies == null || rawSpecies.isBlank()) {
            return null;
        }

        // Only the first whitespace-separated token is kept, so "pikachu shiny" resolves as
        // "pikachu".
        String speciesToken = rawSpecies.trim().split("\\s+")[0];

        // If method_12829 yields no id for the token, the name lookup and then the cobblemon
        // namespace fallback are tried.
        class_2960 direct = class_2960.method_12829(speciesToken);

        if (direct != null) {
            return normalizeSpeciesId(direct);
        }

        Species byName = PokemonSpecies.getByName(speciesToken);

        if (byName != null) {
            return normalizeSpeciesId(byName.getResourceIdentifier());
        }

        // For non-blank input this fallback means a non-null id is always produced; resolveSpecies
        // then decides whether it names a real species.
        return class_2960.method_60655("cobblemon", speciesToken);
    }

    /**
     * A null id becomes cobblemon:unknown and a blank namespace becomes cobblemon, keeping the
     * path, so ids from different sources compare equal.
     */
    private static class_2960 normalizeSpeciesId(class_2960 speciesId) {
        if (speciesId == null) {
            return class_2960.method_60655("cobblemon", "unknown");
        }

        if (speciesId.method_12836().isBlank()) {
            return class_2960.method_60655("cobblemon", speciesId.method_12832());
        }

        return speciesId;
    }

    /**
     * hasPreferredOverlap is true exactly when preferredMatchedCategories is non-empty.
     */
    private record MatchResult(
        boolean hasAnyOverlap,
        boolean hasStrongOverlap,
        boolean hasPreferredOverlap,
        Set<String> preferredMatchedCategories
    ) {
    }

    /**
     * matchedCategories holds only the preferred categories matched by the first qualifying spawn
     * entry for the species, and is used only for logging.
     */
    private record CandidateRecord(
        class_2960 speciesId,
        Set<String> matchedCategories
    ) {
    }
}
