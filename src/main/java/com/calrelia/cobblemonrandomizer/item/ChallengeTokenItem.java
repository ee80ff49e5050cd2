/*
 * Handles use of a challenge token. On the server it refuses players whose nuzlocke run has
 * failed, then finds the biome at the player's position. If a challenge is already stored for that
 * biome it reports it; otherwise it asks the target selector for a species and records a new
 * challenge with the current day. Creative players keep the token, labelled with the biome, while
 * others spend one. The tooltip reads that label, and the helpers turn biome and species
 * identifiers into readable names.
 */
package com.calrelia.cobblemonrandomizer.item;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.calrelia.cobblemonrandomizer.CobblemonRandomizer;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeEncounterFailureService;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeTargetSelector;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

public final class ChallengeTokenItem extends class_1792 {
    public ChallengeTokenItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        return useChallengeToken(level, player, hand);
    }

    private class_1271<class_1799> useChallengeToken(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // On the client, return success with the unchanged stack; the server-side call does all
        // the work.
        if (level.method_8608()) {
            return class_1271.method_22427(stack);
        }

        // The challenge and nuzlocke stores take a server player, so any other player type returns
        // pass and leaves the stack untouched.
        if (!(player instanceof class_3222 serverPlayer)) {
            return class_1271.method_22430(stack);
        }

        CobblemonRandomizer.LOGGER.info("Challenge Token used by {} at {}.", serverPlayer.method_7334().getName(), serverPlayer.method_24515());

        // A failed run blocks new challenges: the player gets a red message and the token is kept.
        if (NuzlockeDeathData.isRunFailed(serverPlayer)) {
            serverPlayer.method_43496(class_2561.method_43471("message.cobblemon_randomizer.nuzlocke.already_failed").method_27692(class_124.field_1061));
            return class_1271.method_22431(stack);
        }

        // This runs before the biome lookup, so expired failures are reported on every server-side
        // use past the failed-run check, even when no biome or target is found.
        BiomeChallengeEncounterFailureService.notifyExpiredFailures(serverPlayer);

        class_6880<class_1959> biomeHolder = level.method_23753(player.method_24515());
        Optional<class_5321<class_1959>> biomeKey = biomeHolder.method_40230();
        // A biome holder without a registry key gives no id to store the challenge under, so the
        // use fails.
        if (biomeKey.isEmpty()) {
            serverPlayer.method_43496(class_2561.method_43471("message.cobblemon_randomizer.challenge_token.no_biome").method_27692(class_124.field_1061));
            return class_1271.method_22431(stack);
        }

        class_2960 biomeId = biomeKey.get().method_29177();
        String biomeName = formatBiomeName(biomeId);
        BiomeChallengeData.ChallengeRecord existing = BiomeChallengeData.getChallenge(serverPlayer, biomeId);
        // A stored challenge for this biome is reported instead of picking a new one, and the
        // token is not consumed.
        if (existing != null) {
            if (serverPlayer.method_31549().field_7477) {
                stack.method_57379(class_9334.field_49631, class_2561.method_43469("item.cobblemon_randomizer.challenge_token.assigned", biomeName)
                        .method_27692(class_124.field_1075));
            }
            serverPlayer.method_43496(class_2561.method_43469("message.cobblemon_randomizer.challenge_token.already_have_biome_challenge",
                            biomeName,
                            formatSpeciesName(existing.assignedSpeciesId()))
                    .method_27692(class_124.field_1054));
            CobblemonRandomizer.LOGGER.info("Existing Challenge Token target found for {} in biome {}: {}.",
                    serverPlayer.method_7334().getName(), biomeId, existing.assignedSpecies());
            return class_1271.method_22427(stack);
        }

        Optional<class_2960> selectedTarget = BiomeChallengeTargetSelector.selectTargetForBiome(serverPlayer, biomeId, biomeHolder);
        // An empty selection means no species fits this biome, so the use fails and the token is
        // kept.
        if (selectedTarget.isEmpty()) {
            serverPlayer.method_43496(class_2561.method_43469("message.cobblemon_randomizer.challenge_token.no_target", biomeName).method_27692(class_124.field_1061));
            return class_1271.method_22431(stack);
        }

        // A day is 24000 ticks, so world time 50000 gives day 2, which is stored with the
        // challenge.
        long day = level.method_8532() / 24000L;
        BiomeChallengeData.ChallengeRecord record = BiomeChallengeData.assignChallenge(serverPlayer, biomeId, selectedTarget.get(), day);
        // Creative players keep the token and get a biome label as a stack data component, which
        // the tooltip checks; everyone else spends one token.
        if (serverPlayer.method_31549().field_7477) {
            stack.method_57379(class_9334.field_49631, class_2561.method_43469("item.cobblemon_randomizer.challenge_token.assigned", biomeName)
                    .method_27692(class_124.field_1075));
        } else {
            stack.method_7934(1);
        }

        serverPlayer.method_43496(class_2561.method_43469("message.cobblemon_randomizer.challenge_token.assigned",
                        biomeName,
                        formatSpeciesName(record.assignedSpeciesId()))
                .method_27692(class_124.field_1060));

        CobblemonRandomizer.LOGGER.info("Challenge Token assigned for {} in biome {} with target {}.",
                serverPlayer.method_7334().getName(), biomeId, record.assignedSpecies());
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        // The component's text is not read here; its presence alone switches to the fixed assigned
        // lines.
        if (stack.method_57826(class_9334.field_49631)) {
            tooltip.add(class_2561.method_43471("tooltip.cobblemon_randomizer.challenge_token.assigned").method_27692(class_124.field_1080));
            tooltip.add(class_2561.method_43471("tooltip.cobblemon_randomizer.challenge_token.saved_target").method_27692(class_124.field_1063));
            return;
        }
        tooltip.add(class_2561.method_43471("tooltip.cobblemon_randomizer.challenge_token.unassigned").method_27692(class_124.field_1080));
    }

    /**
     * Tries the full identifier, then the bare path as a species name, then a formatted path, so
     * an unknown mod:some_mon still shows as Some Mon.
     */
    private static String formatSpeciesName(class_2960 speciesId) {
        Species species = PokemonSpecies.getByIdentifier(speciesId);
        if (species == null) {
            species = PokemonSpecies.getByName(speciesId.method_12832());
        }
        if (species != null) {
            return species.getTranslatedName().getString();
        }
        return formatPath(speciesId.method_12832());
    }

    private static String formatBiomeName(class_2960 biomeId) {
        return formatPath(biomeId.method_12832());
    }

    private static String formatPath(String path) {
        // Hyphens count as underscores, so old-growth_birch_forest becomes Old Growth Birch
        // Forest; only the first letter of each word is uppercased.
        String[] parts = path.replace('-', '_').split("_");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Empty pieces from doubled, leading or trailing separators are skipped, so no stray
            // spaces appear, and an empty path yields an empty string.
            if (part.isBlank()) {
                continue;
            }
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                builder.append(part.substring(1));
            }
        }
        return builder.toString();
    }

}
