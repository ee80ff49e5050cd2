/*
 * Restricts captures of wild Pokemon by players to the species of their biome challenges. The
 * check runs at three points: when the ball hits, where non-allowed throws are cancelled, when the
 * capture chance is calculated, where a failure result is forced, and after a capture, where the
 * oldest active challenge for that species is marked caught with the current day number. A throw
 * is allowed only when the species matches an active challenge and the thrower is in a battle.
 * Failed Nuzlocke runs can neither throw nor complete challenges.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class BiomeChallengeCaptureService {
    public BiomeChallengeCaptureService() {
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(this::onThrownPokeballHit);
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.subscribe(this::onPokeBallCaptureCalculated);
        CobblemonEvents.POKEMON_CAPTURED.subscribe(this::onPokemonCaptured);
    }

    private void onThrownPokeballHit(ThrownPokeballHitEvent event) {
        // Throws by anything other than a player fall through without restriction.
        class_1297 thrower = event.getPokeBall().method_24921();

        if (!(thrower instanceof class_3222 player)) {
            return;
        }

        PokemonEntity pokemonEntity = event.getPokemon();

        if (pokemonEntity == null) {
            return;
        }

        Pokemon pokemon = pokemonEntity.getPokemon();

        if (pokemon == null || !pokemon.isWild()) {
            return;
        }

        // The run-failed check comes before any challenge lookup, so a failed run is rejected even
        // for valid challenge targets.
        if (NuzlockeDeathData.isRunFailed(player)) {
            event.cancel();
            sendRunFailedMessage(player);
            return;
        }

        BiomeChallengeEncounterFailureService.notifyExpiredFailures(player);

        class_2960 speciesId = getSpeciesId(pokemon);

        var requiredChallenge =
                BiomeChallengeData.getOldestActiveChallengeForSpecies(
                        player,
                        speciesId
                );

        if (requiredChallenge == null) {
            /*
             * If the Pokemon is not part of a currently active challenge, but is part of
             * an incomplete one (e.g. failed today or permanently failed), block normal capture.
             */
            var unavailableChallenge =
                    BiomeChallengeData.getOldestIncompleteChallengeForSpecies(
                            player,
                            speciesId
                    );

            if (unavailableChallenge != null) {
                event.cancel();
                sendUnavailableChallengeMessage(player, unavailableChallenge);
                return;
            }

            /*
             * Any other wild Pokemon cannot be captured normally.
             */
            event.cancel();

            // The two messages tell apart a player with no active challenge at all and one whose
            // active challenges name a different species.
            if (!BiomeChallengeData.hasAnyActiveChallenge(player)) {
                player.method_43496(
                        class_2561.method_43471("message.cobblemon_randomizer.capture.no_available_challenge")
                                .method_27692(class_124.field_1061)
                );

                return;
            }

            player.method_43496(
                    class_2561.method_43471("message.cobblemon_randomizer.capture.wrong_target")
                            .method_27692(class_124.field_1061)
            );

            return;
        }

        /*
         * The player is in a battle and throws at an active challenge Pokemon.
         * Let Cobblemon decide whether the capture succeeds.
         */
        if (isPlayerInBattle(player)) {
            return;
        }

        /*
         * Player has an active target, but is not currently battling it.
         * Prevent the Pokeball from throwing/counting.
         */
        event.cancel();

        player.method_43496(
                class_2561.method_43471("message.cobblemon_randomizer.capture.must_battle")
                        .method_27692(class_124.field_1061)
        );
    }

    /*
     * Forces a failed capture result for throws the challenge rules do not allow.
     */
    private void onPokeBallCaptureCalculated(PokeBallCaptureCalculatedEvent event) {
        var thrower = event.getThrower();

        if (!(thrower instanceof class_3222 player)) {
            return;
        }

        PokemonEntity pokemonEntity = event.getPokemonEntity();

        if (pokemonEntity == null) {
            return;
        }

        Pokemon pokemon = pokemonEntity.getPokemon();

        if (pokemon == null || !pokemon.isWild()) {
            return;
        }

        if (NuzlockeDeathData.isRunFailed(player)) {
            event.setCaptureResult(new CaptureContext(0, false, false));
            sendRunFailedMessage(player);
            return;
        }

        BiomeChallengeEncounterFailureService.notifyExpiredFailures(player);

        class_2960 speciesId = getSpeciesId(pokemon);

        var requiredChallenge =
                BiomeChallengeData.getOldestActiveChallengeForSpecies(
                        player,
                        speciesId
                );

        if (requiredChallenge != null && isPlayerInBattle(player)) {
            /*
             * The player is battling with an active challenge target.
             * Let Cobblemon calculate normally.
             */
            return;
        }

        // The result is forced before any message is chosen, so every branch below ends in a
        // failed capture.
        event.setCaptureResult(new CaptureContext(0, false, false));

        if (requiredChallenge != null) {
            player.method_43496(
                    class_2561.method_43471("message.cobblemon_randomizer.capture.must_battle")
                            .method_27692(class_124.field_1061)
            );

            return;
        }

        var unavailableChallenge =
                BiomeChallengeData.getOldestIncompleteChallengeForSpecies(
                        player,
                        speciesId
                );

        if (unavailableChallenge != null) {
            sendUnavailableChallengeMessage(player, unavailableChallenge);
            return;
        }

        if (!BiomeChallengeData.hasAnyActiveChallenge(player)) {
            player.method_43496(
                    class_2561.method_43471("message.cobblemon_randomizer.capture.no_available_challenge")
                            .method_27692(class_124.field_1061)
            );

            return;
        }

        player.method_43496(
                class_2561.method_43471("message.cobblemon_randomizer.capture.wrong_target")
                        .method_27692(class_124.field_1061)
        );
    }

    /**
     * A capture completes only the oldest active challenge for the species, so a player with two
     * active challenges for the same species completes them one capture at a time.
     */
    private void onPokemonCaptured(PokemonCapturedEvent event) {
        var player = event.getPlayer();
        Pokemon pokemon = event.getPokemon();

        if (player == null || pokemon == null) {
            return;
        }

        /*
         * Failed runs cannot complete challenges either.
         */
        if (NuzlockeDeathData.isRunFailed(player)) {
            return;
        }

        BiomeChallengeEncounterFailureService.notifyExpiredFailures(player);

        class_2960 speciesId = getSpeciesId(pokemon);

        var completedChallenge =
                BiomeChallengeData.getOldestActiveChallengeForSpecies(
                        player,
                        speciesId
                );

        if (completedChallenge == null) {
            return;
        }

        // Integer division by 24000 gives the day number, for example 50000 gives day 2.
        long day =
                player.method_37908().method_8532() / 24000L;

        var validatedChallenge =
                BiomeChallengeData.markCaught(
                        player,
                        completedChallenge.biomeId(),
                        speciesId,
                        day
                );

        // markCaught may return null, and then no completion message is sent.
        if (validatedChallenge != null) {
            player.method_43496(
                    class_2561.method_43469(
                                    "message.cobblemon_randomizer.capture.challenge_complete",
                                    formatBiomeName(validatedChallenge.biomeId()),
                                    pokemon.getDisplayName(false).getString()
                            )
                            .method_27692(class_124.field_1060)
            );
        }
    }

    private static void sendRunFailedMessage(class_3222 player) {
        player.method_43496(
                class_2561.method_43471("message.cobblemon_randomizer.nuzlocke.already_failed")
                        .method_27692(class_124.field_1061)
        );
    }

    /**
     * Chooses a message by precedence: failed today, then permanently failed, then a generic
     * unavailable message. The failed-today message shows failedDay plus one.
     */
    private static void sendUnavailableChallengeMessage(
            class_3222 player,
            BiomeChallengeData.ChallengeRecord challenge
    ) {
        if (BiomeChallengeData.isFailedToday(challenge)) {
            player.method_43496(
                    class_2561.method_43469(
                                    "message.cobblemon_randomizer.capture.failed_today",
                                    formatBiomeName(challenge.biomeId()),
                                    challenge.failedDay() + 1L
                            )
                            .method_27692(class_124.field_1061)
            );

            return;
        }

        if (BiomeChallengeData.isPermanentlyFailed(challenge)) {
            player.method_43496(
                    class_2561.method_43469(
                                    "message.cobblemon_randomizer.capture.failed_permanent",
                                    formatBiomeName(challenge.biomeId())
                            )
                            .method_27692(class_124.field_1061)
            );

            return;
        }

        player.method_43496(
                class_2561.method_43471("message.cobblemon_randomizer.capture.not_available_target")
                        .method_27692(class_124.field_1061)
        );
    }

    private static boolean isPlayerInBattle(class_3222 player) {
        return BattleRegistry.getBattleByParticipatingPlayer(player) != null;
    }

    /**
     * Falls back to cobblemon:unknown when the species is null, so the challenge lookups always
     * receive a non-null id.
     */
    private static class_2960 getSpeciesId(Pokemon pokemon) {
        Species species = pokemon.getSpecies();

        if (species != null) {
            return species.getResourceIdentifier();
        }

        return class_2960.method_60655("cobblemon", "unknown");
    }

    private static String formatBiomeName(class_2960 biomeId) {
        return formatPath(biomeId.method_12832());
    }

    /**
     * Hyphens and underscores both split words, blank pieces from repeated or edge separators are
     * skipped, and only each first letter is uppercased: dark-forest__edge becomes Dark Forest
     * Edge.
     */
    private static String formatPath(String path) {
        String[] parts = path.replace('-', '_').split("_");
        StringBuilder builder = new StringBuilder();

        for (String part : parts) {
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
