/*
 * Registers the /cobblemonrandomizer command tree, with /crandomizer as an alias, and implements
 * its subcommands over a player's biome challenge records and Nuzlocke death data. Each branch
 * runs on the calling player, or on a named player when the caller has admin permission, and
 * passes both to one private handler. Read-only handlers (challenges, run_status) first call
 * notifyExpiredFailures, then read the challenge list. Clearing handlers wipe player-level data
 * and strip death marks from every party and PC Pokémon. Formatting helpers turn resource
 * identifiers into display text for the translatable feedback messages.
 */
package com.calrelia.cobblemonrandomizer.command;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeEncounterFailureService;
import com.mojang.brigadier.CommandDispatcher;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class CobblemonRandomizerCommands {
    /**
     * Level 0 is met by any command source, so the self-targeted read commands are open to every
     * player.
     */
    private static final int PLAYER_PERMISSION_LEVEL = 0;
    /**
     * Gates both the admin-only subcommands and the "player" argument on the self-service ones, so
     * ordinary players can only query or refresh themselves.
     */
    private static final int ADMIN_PERMISSION_LEVEL = 2;

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // On challenges, run_status and refresh_retries, the admin requirement sits only on the
        // "player" argument node. On the clear_* and reset_run literals, it sits on the literal
        // itself, so it also covers its "player" child, which has no requires of its own. The
        // no-argument branches read the player from the source itself, so those branches only work
        // when a player runs the command.
        var root = dispatcher.register(
            class_2170.method_9247("cobblemonrandomizer")
                .then(class_2170.method_9247("challenges")
                    .requires(source -> source.method_9259(PLAYER_PERMISSION_LEVEL))
                    .executes(context -> showChallenges(context.getSource(), context.getSource().method_9207()))
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .requires(source -> source.method_9259(ADMIN_PERMISSION_LEVEL))
                        .executes(context -> showChallenges(context.getSource(), class_2186.method_9315(context, "player")))))
                .then(class_2170.method_9247("run_status")
                    .requires(source -> source.method_9259(PLAYER_PERMISSION_LEVEL))
                    .executes(context -> showRunStatus(context.getSource(), context.getSource().method_9207()))
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .requires(source -> source.method_9259(ADMIN_PERMISSION_LEVEL))
                        .executes(context -> showRunStatus(context.getSource(), class_2186.method_9315(context, "player")))))
                .then(class_2170.method_9247("refresh_retries")
                    .requires(source -> source.method_9259(PLAYER_PERMISSION_LEVEL))
                    .executes(context -> refreshRetries(context.getSource(), context.getSource().method_9207()))
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .requires(source -> source.method_9259(ADMIN_PERMISSION_LEVEL))
                        .executes(context -> refreshRetries(context.getSource(), class_2186.method_9315(context, "player")))))
                .then(class_2170.method_9247("clear_challenges")
                    .requires(source -> source.method_9259(ADMIN_PERMISSION_LEVEL))
                    .executes(context -> clearChallenges(context.getSource(), context.getSource().method_9207()))
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(context -> clearChallenges(context.getSource(), class_2186.method_9315(context, "player")))))
                .then(class_2170.method_9247("clear_deaths")
                    .requires(source -> source.method_9259(ADMIN_PERMISSION_LEVEL))
                    .executes(context -> clearDeaths(context.getSource(), context.getSource().method_9207()))
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(context -> clearDeaths(context.getSource(), class_2186.method_9315(context, "player")))))
                .then(class_2170.method_9247("reset_run")
                    .requires(source -> source.method_9259(ADMIN_PERMISSION_LEVEL))
                    .executes(context -> resetRun(context.getSource(), context.getSource().method_9207()))
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(context -> resetRun(context.getSource(), class_2186.method_9315(context, "player"))))));

        // The redirect forwards everything after "crandomizer" into the root node, so every
        // subcommand, and every permission check on it, is shared with the long name.
        dispatcher.register(class_2170.method_9247("crandomizer").redirect(root));
    }

    /**
     * Returns the number of listed challenges as the command result, or 1 when the list is empty,
     * so the result is never 0.
     */
    private static int showChallenges(class_2168 source, class_3222 player) {
        BiomeChallengeEncounterFailureService.notifyExpiredFailures(player);

        List<BiomeChallengeData.ChallengeRecord> challenges = BiomeChallengeData.getAllChallenges(player);
        String playerName = player.method_7334().getName();

        if (challenges.isEmpty()) {
            source.method_9226(
                () -> class_2561.method_43469("commands.cobblemon_randomizer.challenges.empty", playerName),
                false
            );
            return 1;
        }

        source.method_9226(
            () -> class_2561.method_43469(
                "commands.cobblemon_randomizer.challenges.header",
                playerName,
                challenges.size()
            ),
            false
        );

        for (BiomeChallengeData.ChallengeRecord challenge : challenges) {
            // Each entry renders the biome path, the species' display name and a styled status, so
            // the chat shows one line per challenge record.
            source.method_9226(
            () -> class_2561.method_43469(
                    "commands.cobblemon_randomizer.challenges.entry",
                    formatBiomeName(challenge.biomeId()),
                    formatSpeciesName(challenge.assignedSpeciesId()),
                    formatStatus(challenge)
                ),
                false
            );
        }

        return challenges.size();
    }

    /**
     * Gathers every tally before sending anything, so all five feedback lines describe the same
     * snapshot. Always returns 1.
     */
    private static int showRunStatus(class_2168 source, class_3222 player) {
        BiomeChallengeEncounterFailureService.notifyExpiredFailures(player);

        List<BiomeChallengeData.ChallengeRecord> challenges = BiomeChallengeData.getAllChallenges(player);
        long active = challenges.stream().filter(BiomeChallengeData::isActive).count();
        // Completion is tested against the literal status "CAUGHT", while the other three tallies
        // use BiomeChallengeData predicates. A record can therefore fall into none of the four
        // counts, and their sum need not equal challenges.size().
        long completed = challenges.stream().filter(challenge -> "CAUGHT".equals(challenge.status())).count();
        long failedToday = challenges.stream().filter(BiomeChallengeData::isFailedToday).count();
        long failedPermanent = challenges.stream().filter(BiomeChallengeData::isPermanentlyFailed).count();
        int fallen = NuzlockeDeathData.getFallenPokemon(player).size();
        int usable = countUsablePokemon(player);
        // These two literal strings are passed as the translation argument as they stand, so they
        // are not localized.
        String runState = NuzlockeDeathData.hasFailureBeenAnnounced(player) ? "Failed" : "Active";
        String playerName = player.method_7334().getName();

        source.method_9226(
            () -> class_2561.method_43469("commands.cobblemon_randomizer.run_status.header", playerName),
            false
        );
        source.method_9226(
            () -> class_2561.method_43469("commands.cobblemon_randomizer.run_status.state", runState),
            false
        );
        source.method_9226(
            () -> class_2561.method_43469("commands.cobblemon_randomizer.run_status.usable", usable),
            false
        );
        source.method_9226(
            () -> class_2561.method_43469("commands.cobblemon_randomizer.run_status.fallen", fallen),
            false
        );
        source.method_9226(
            () -> class_2561.method_43469(
                "commands.cobblemon_randomizer.run_status.challenges",
                active,
                completed,
                failedToday,
                failedPermanent,
                challenges.size()
            ),
            false
        );

        return 1;
    }

    /**
     * Maps the refreshed count to one of three messages: 0 or less gives "none", exactly 1 gives
     * "one", and anything higher gives "many" with the count. The return is 1 in the first two
     * cases and the count otherwise. For example, 3 refreshed retries return 3.
     */
    private static int refreshRetries(class_2168 source, class_3222 player) {
        int refreshed = BiomeChallengeEncounterFailureService.refreshExpiredFailuresForCommand(player);
        String playerName = player.method_7334().getName();

        if (refreshed <= 0) {
            source.method_9226(
                () -> class_2561.method_43469("commands.cobblemon_randomizer.refresh_retries.none", playerName),
                false
            );
            return 1;
        }

        if (refreshed == 1) {
            source.method_9226(
                () -> class_2561.method_43469("commands.cobblemon_randomizer.refresh_retries.one", playerName),
                false
            );
            return 1;
        }

        source.method_9226(
            () -> class_2561.method_43469(
                "commands.cobblemon_randomizer.refresh_retries.many",
                refreshed,
                playerName
            ),
            false
        );
        return refreshed;
    }

    private static int clearChallenges(class_2168 source, class_3222 player) {
        BiomeChallengeData.clearAll(player);
        // Passing true, unlike the read-only commands' false, also broadcasts this destructive
        // action to other operators.
        source.method_9226(
            () -> class_2561.method_43469(
                "commands.cobblemon_randomizer.clear_challenges.success",
                player.method_7334().getName()
            ),
            true
        );
        return 1;
    }

    private static int clearDeaths(class_2168 source, class_3222 player) {
        // Per-Pokémon marks are cleared and counted before the player-level death records are
        // wiped. The reported number is the count of party and PC Pokémon that isDead reported at
        // that moment.
        int clearedPokemonMarks = clearPokemonDeathMarks(player);
        NuzlockeDeathData.clearAll(player);

        source.method_9226(
            () -> class_2561.method_43469(
                "commands.cobblemon_randomizer.clear_deaths.success",
                player.method_7334().getName(),
                clearedPokemonMarks
            ),
            true
        );
        return 1;
    }

    /**
     * Combines clear_challenges and clear_deaths in one step, keeping clear_deaths' order of marks
     * before player records. It reports only the number of cleared Pokémon marks.
     */
    private static int resetRun(class_2168 source, class_3222 player) {
        BiomeChallengeData.clearAll(player);
        int clearedPokemonMarks = clearPokemonDeathMarks(player);
        NuzlockeDeathData.clearAll(player);

        source.method_9226(
            () -> class_2561.method_43469(
                "commands.cobblemon_randomizer.reset_run.success",
                player.method_7334().getName(),
                clearedPokemonMarks
            ),
            true
        );
        return 1;
    }

    /**
     * Walks the party first and then the PC, skipping empty (null) slots and Pokémon not marked
     * dead. Each mark it removes adds one to the total returned.
     */
    private static int clearPokemonDeathMarks(class_3222 player) {
        int cleared = 0;

        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon pokemon : party) {
            if (pokemon == null || !NuzlockeDeathData.isDead(pokemon)) {
                continue;
            }
            NuzlockeDeathData.clearPokemonDeathMark(pokemon);
            cleared++;
        }

        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        for (Pokemon pokemon : pc) {
            if (pokemon == null || !NuzlockeDeathData.isDead(pokemon)) {
                continue;
            }
            NuzlockeDeathData.clearPokemonDeathMark(pokemon);
            cleared++;
        }

        return cleared;
    }

    /**
     * Uses the same party-then-PC walk as clearPokemonDeathMarks, counting every non-null Pokémon
     * that isUsable accepts.
     */
    private static int countUsablePokemon(class_3222 player) {
        int count = 0;

        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon pokemon : party) {
            if (pokemon != null && isUsable(player, pokemon)) {
                count++;
            }
        }

        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        for (Pokemon pokemon : pc) {
            if (pokemon != null && isUsable(player, pokemon)) {
                count++;
            }
        }

        return count;
    }

    /**
     * A Pokémon counts as unusable if either its own death mark is set or the player's death
     * records list it. Both checks must pass for it to count.
     */
    private static boolean isUsable(class_3222 player, Pokemon pokemon) {
        return !NuzlockeDeathData.isDead(pokemon)
            && !NuzlockeDeathData.playerHasDeadPokemon(player, pokemon);
    }

    /**
     * Unrecognized statuses fall through to "available", which uses the same style as "caught".
     */
    private static class_2561 formatStatus(BiomeChallengeData.ChallengeRecord record) {
        if ("CAUGHT".equals(record.status())) {
            return class_2561.method_43471("commands.cobblemon_randomizer.status.caught")
                .method_27692(class_124.field_1060);
        }

        if ("FAILED_TODAY".equals(record.status())) {
            return class_2561.method_43469(
                "commands.cobblemon_randomizer.status.failed_today",
                record.failedDay() + 1L
            ).method_27692(class_124.field_1061);
        }

        if ("FAILED_PERMANENTLY".equals(record.status())) {
            return class_2561.method_43471("commands.cobblemon_randomizer.status.failed_permanently")
                .method_27692(class_124.field_1079);
        }

        return class_2561.method_43471("commands.cobblemon_randomizer.status.available")
            .method_27692(class_124.field_1060);
    }

    /**
     * Tries an exact identifier lookup first, then a lookup by the identifier's path alone, which
     * ignores the namespace. If neither finds a species, it falls back to formatPath on the raw
     * path.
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

    /**
     * Only the path is used, so the namespace never appears in the output. For example, a biome id
     * whose path is dark_forest displays as "Dark Forest".
     */
    private static String formatBiomeName(class_2960 biomeId) {
        return formatPath(biomeId.method_12832());
    }

    /**
     * Hyphens are turned into underscores so both act as separators. Empty pieces from doubled or
     * edge separators are skipped, so "_mr--mime" becomes "Mr Mime". Only the first letter of each
     * word is upper-cased, and the rest is left as is. An empty path returns an empty string.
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
