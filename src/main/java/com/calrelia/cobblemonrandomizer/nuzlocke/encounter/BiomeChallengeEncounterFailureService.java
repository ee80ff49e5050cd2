/*
 * Turns wild-Pokémon battle outcomes into biome challenge failures and makes failed-today
 * challenges available again on later days, messaging the player each time. The constructor
 * subscribes to Cobblemon's BATTLE_FAINTED and BATTLE_FLED events. Each handler derives a day
 * number and calls failMatchingChallenge, which first refreshes expired failures and then fails
 * the oldest ASSIGNED challenge for the wild species through BiomeChallengeData.markFailed.
 * onServerTick has to be called once per tick by its owner; every 100 calls it runs a refresh for
 * each player, gated so that it runs at most once per day. Players whose Nuzlocke run has failed
 * are skipped.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.calrelia.cobblemonrandomizer.config.CobblemonRandomizerConfig;
import com.calrelia.cobblemonrandomizer.data.PlayerPersistentData;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class BiomeChallengeEncounterFailureService {
    /**
     * Number of onServerTick calls between refresh checks.
     */
    private static final int DAY_CHANGE_CHECK_INTERVAL_TICKS = 100;
    /**
     * Per-player long that holds the last day the gated refresh ran.
     */
    private static final String LAST_RETRY_REFRESH_DAY_TAG = "CobblemonRandomizerLastRetryRefreshDay";
    private int tickCounter = 0;

    public BiomeChallengeEncounterFailureService() {
        CobblemonEvents.BATTLE_FAINTED.subscribe(this::onBattleFainted);
        CobblemonEvents.BATTLE_FLED.subscribe(this::onBattleFled);
    }

    /**
     * Every player in the battle is checked against the species of the wild Pokémon that fainted;
     * non-wild Pokémon are ignored.
     */
    private void onBattleFainted(BattleFaintedEvent event) {
        BattlePokemon killed = event.getKilled();

        if (killed == null) {
            return;
        }

        Pokemon pokemon = killed.getOriginalPokemon();

        if (pokemon == null || !pokemon.isWild()) {
            return;
        }

        class_2960 speciesId = getSpeciesId(pokemon);
        PokemonBattle battle = event.getBattle();

        if (battle == null) {
            return;
        }

        long day = getDay(battle);

        for (class_3222 player : battle.getPlayers()) {
            failMatchingChallenge(player, speciesId, BiomeChallengeData.FAILURE_REASON_FAINTED, day);
        }
    }

    /**
     * Only the fleeing player is affected, but every wild species on any actor's side counts.
     */
    private void onBattleFled(BattleFledEvent event) {
        PlayerBattleActor actor = event.getPlayer();

        if (actor == null) {
            return;
        }

        class_3222 player = actor.getEntity();

        if (player == null) {
            return;
        }

        PokemonBattle battle = event.getBattle();

        if (battle == null) {
            return;
        }

        // Integer division by 24000 gives the day number; for example, 50000 gives day 2.
        long day = player.method_37908().method_8532() / 24000L;

        for (class_2960 speciesId : getWildOpponentSpecies(battle)) {
            failMatchingChallenge(player, speciesId, BiomeChallengeData.FAILURE_REASON_FLED, day);
        }
    }

    public void onServerTick(MinecraftServer server) {
        tickCounter++;

        if (tickCounter < DAY_CHANGE_CHECK_INTERVAL_TICKS) {
            return;
        }

        // Resetting the counter makes the check run every 100th call rather than every call after
        // the 100th.
        tickCounter = 0;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (NuzlockeDeathData.isRunFailed(player)) {
                continue;
            }

            notifyExpiredFailuresIfDayChanged(player);
        }
    }

    /**
     * Not gated by day, so it can run many times a day; it only reports entries
     * refreshExpiredFailures actually restored.
     */
    public static void notifyExpiredFailures(class_3222 player) {
        refreshExpiredFailures(player, false);
    }

    /**
     * Same ungated refresh, returning how many challenges became available again.
     */
    public static int refreshExpiredFailuresForCommand(class_3222 player) {
        return refreshExpiredFailures(player, false);
    }

    private static void notifyExpiredFailuresIfDayChanged(class_3222 player) {
        refreshExpiredFailures(player, true);
    }

    private static int refreshExpiredFailures(class_3222 player, boolean onlyWhenDayChanged) {
        if (player == null || NuzlockeDeathData.isRunFailed(player)) {
            return 0;
        }

        long day = player.method_37908().method_8532() / 24000L;

        // Long.MIN_VALUE as the default makes the first gated check always run; the day is stored
        // before refreshing, so a later check on the same day returns 0.
        if (onlyWhenDayChanged) {
            long lastCheckedDay = PlayerPersistentData.getLong(
                    player,
                    LAST_RETRY_REFRESH_DAY_TAG,
                    Long.MIN_VALUE
            );

            if (lastCheckedDay == day) {
                return 0;
            }

            PlayerPersistentData.putLong(player, LAST_RETRY_REFRESH_DAY_TAG, day);
        }

        List<BiomeChallengeData.ChallengeRecord> refreshed = BiomeChallengeData.refreshExpiredFailures(player, day);

        for (BiomeChallengeData.ChallengeRecord record : refreshed) {
            // One message per restored challenge, naming the biome and species through formatPath.
            player.method_43496(class_2561.method_43469(
                    "message.cobblemon_randomizer.challenge.available_again",
                    formatBiomeName(record.biomeId()),
                    formatSpeciesName(record.assignedSpeciesId())
            ).method_27692(class_124.field_1060));
        }

        return refreshed.size();
    }

    /**
     * Fails at most one challenge per call: the oldest ASSIGNED one for the species.
     */
    private static void failMatchingChallenge(
            class_3222 player,
            class_2960 speciesId,
            String reason,
            long day
    ) {
        if (player == null || speciesId == null || NuzlockeDeathData.isRunFailed(player)) {
            return;
        }

        // Refreshing first restores a challenge that failed on an earlier day, so this encounter
        // can fail it again today.
        notifyExpiredFailures(player);
        BiomeChallengeData.ChallengeRecord record = BiomeChallengeData.getOldestActiveChallengeForSpecies(player, speciesId);

        if (record == null) {
            return;
        }

        BiomeChallengeData.ChallengeRecord failed = BiomeChallengeData.markFailed(
                player,
                record.biomeId(),
                reason,
                day,
                CobblemonRandomizerConfig.allowRepeatedFailedChallengeAttempts()
        );

        // Null here means the biome entry vanished between the lookup and markFailed.
        if (failed == null) {
            return;
        }

        if (BiomeChallengeData.STATUS_FAILED_PERMANENTLY.equals(failed.status())) {
            player.method_43496(class_2561.method_43469(
                    "message.cobblemon_randomizer.challenge.failed_permanently",
                    formatBiomeName(failed.biomeId()),
                    formatSpeciesName(failed.assignedSpeciesId())
            ).method_27692(class_124.field_1061));
            return;
        }

        player.method_43496(class_2561.method_43469(
                "message.cobblemon_randomizer.challenge.failed_today",
                formatBiomeName(failed.biomeId()),
                formatSpeciesName(failed.assignedSpeciesId()),
                failed.failedDay() + 1
        ).method_27692(class_124.field_1061));
    }

    private static Set<class_2960> getWildOpponentSpecies(PokemonBattle battle) {
        // A set, so two wild Pokémon of the same species fail only one challenge in onBattleFled.
        Set<class_2960> speciesIds = new HashSet<>();

        for (BattleActor actor : battle.getActors()) {
            for (BattlePokemon battlePokemon : actor.getPokemonList()) {
                Pokemon pokemon = battlePokemon.getOriginalPokemon();

                if (pokemon == null || !pokemon.isWild()) {
                    continue;
                }

                speciesIds.add(getSpeciesId(pokemon));
            }
        }

        return speciesIds;
    }

    private static long getDay(PokemonBattle battle) {
        // Uses the first player's world time
        for (class_3222 player : battle.getPlayers()) {
            return player.method_37908().method_8532() / 24000L;
        }

        // A battle with no players gives day 0.
        return 0;
    }

    private static class_2960 getSpeciesId(Pokemon pokemon) {
        Species species = pokemon.getSpecies();

        if (species != null) {
            return species.getResourceIdentifier();
        }

        // Falls back to cobblemon:unknown, the same id normalizeSpeciesId uses for null.
        return class_2960.method_60655("cobblemon", "unknown");
    }

    private static String formatSpeciesName(class_2960 speciesId) {
        return formatPath(speciesId.method_12832());
    }

    private static String formatBiomeName(class_2960 biomeId) {
        return formatPath(biomeId.method_12832());
    }

    /**
     * Treats hyphens and underscores as word breaks, skips empty pieces and capitalizes only each
     * first letter; for example, "dark_forest--edge" becomes "Dark Forest Edge".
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
