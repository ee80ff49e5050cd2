/*
 * Drives the mod's commands through the host's dispatcher as Player and checks the rendered
 * feedback. Challenges are seeded straight into BiomeChallengeData on the current in-game day, and
 * deaths into NuzlockeDeathData. Each test then compares the challenge listing, the run_status
 * counts, or what the refresh and clear commands remove. Level 0 is refused for another player's
 * data and for the clear and reset commands; level 2 is accepted.
 */
package com.calrelia.cobblemonrandomizer.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calrelia.cobblemonrandomizer.TestHost;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeData;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CobblemonRandomizerCommandsTest {
    /**
     * Status line for a player with no challenge records at all, as left by clear_challenges and
     * reset_run.
     */
    private static final String NO_CHALLENGES =
            "Challenges: 0 available, 0 completed, 0 locked until tomorrow, 0 failed for good, 0 in all";

    @TempDir
    Path gameDir;
    private TestHost host;
    private class_3222 player;
    private Species pikachu;

    @BeforeEach
    void start() {
        host = new TestHost(gameDir);
        player = host.player;
        pikachu = TestHost.species("Pikachu");
    }

    @Test
    void challengesListsBiomeSpeciesAndStatus() throws Exception {
        assertEquals(List.of("Player has no challenges."), run(0, "challenges"));
        // The display name differs from the title-cased path, so the species lookup is visible.
        PokemonSpecies.register(new Species(class_2960.method_60654("cobblemon:mr_mime"), "Mr. Mime"));
        // Seeded out of name order; the listing below shows them sorted by biome name.
        challenge("minecraft:snowy_taiga", "cobblemon:pikachu", "FAILED_PERMANENTLY");
        challenge("minecraft:dark_forest", "cobblemon:mr_mime", "CAUGHT");
        // tapu-koko is not a registered species, so its shown name comes from the id path, giving
        // Tapu Koko.
        challenge("minecraft:plains", "cobblemon:tapu-koko", "FAILED_TODAY");
        challenge("minecraft:river", "cobblemon:pikachu", "ASSIGNED");

        // The FAILED_TODAY challenge was set on day 0, so it is listed as locked until day 1.
        assertEquals(List.of("Challenges of Player (4):",
                "- Dark Forest: Mr. Mime (caught)",
                "- Plains: Tapu Koko (locked until day 1)",
                "- River: Pikachu (available)",
                "- Snowy Taiga: Pikachu (failed for good)"), run(0, "challenges"));

        host.server.addPlayer("Other");
        // Another player's challenges need more than level 0, and level 2 is enough. From the
        // console, which has no player, the bare command is rejected.
        assertThrows(CommandSyntaxException.class, () -> run(0, "challenges Other"));
        assertEquals(List.of("Other has no challenges."), run(2, "challenges Other"));
        assertThrows(CommandSyntaxException.class, () -> host.console("cobblemonrandomizer challenges"));
    }

    @Test
    void runStatusCountsPokemonAndChallenges() throws Exception {
        host.partyPokemon(pikachu);
        Cobblemon.INSTANCE.getStorage().getPC(player).add(new Pokemon(pikachu, 20));
        NuzlockeDeathData.markDead(player, host.partyPokemon(pikachu));
        // Unusable through only one of the two death stores each; the ownerless one is not fallen.
        Pokemon listedOnly = host.partyPokemon(pikachu);
        NuzlockeDeathData.markDead(player, listedOnly);
        NuzlockeDeathData.clearPokemonDeathMark(listedOnly);
        // Marked with no owner, so Player's death list does not get this one.
        NuzlockeDeathData.markDead(null, host.partyPokemon(pikachu));
        int i = 0;
        // biome0 to biome5 get two caught, one locked for the day and three permanent failures,
        // the counts the last status line reports.
        for (String status : List.of("CAUGHT", "CAUGHT", "FAILED_TODAY",
                "FAILED_PERMANENTLY", "FAILED_PERMANENTLY", "FAILED_PERMANENTLY")) {
            challenge("minecraft:biome" + i++, "cobblemon:pikachu", status);
        }

        // Five Pokémon exist. Only the unmarked party and PC ones count as usable, and fallen
        // counts the two in Player's death list.
        assertEquals(List.of("Nuzlocke run of Player", "Run state: Active", "Usable Pokémon: 2", "Fallen Pokémon: 2",
                "Challenges: 0 available, 2 completed, 1 locked until tomorrow, 3 failed for good, 6 in all"),
                run(0, "run_status"));
        // With no change to deaths, the announced-failure flag alone turns the run state to
        // Failed.
        NuzlockeDeathData.setFailureAnnounced(player, true);
        assertEquals("Run state: Failed", run(0, "run_status").get(1));
    }

    @Test
    void refreshRetriesRestoresFailuresFromEarlierDays() throws Exception {
        assertEquals(List.of("Player has no failed challenges to refresh."), run(0, "refresh_retries"));
        challenge("minecraft:a", "cobblemon:pikachu", "FAILED_TODAY");
        challenge("minecraft:b", "cobblemon:pikachu", "FAILED_TODAY");
        challenge("minecraft:c", "cobblemon:pikachu", "FAILED_PERMANENTLY");
        // The day is time of day divided by 24000, so this moves to day 1. d then fails on day 1,
        // while a and b failed on day 0.
        host.setTime(24000);
        challenge("minecraft:d", "cobblemon:pikachu", "FAILED_TODAY");

        // Only the two failures from an earlier day come back; d failed today and c failed for
        // good, so both stay.
        assertEquals(List.of("Refreshed 2 failed challenges for Player."), run(0, "refresh_retries"));
        host.setTime(48000);
        // On day 2, d's failure is from an earlier day and is refreshed; a count of one takes the
        // singular noun.
        assertEquals(List.of("Refreshed 1 failed challenge for Player."), run(0, "refresh_retries"));
        // All three refreshed challenges are now available, and the permanent failure is
        // untouched.
        assertEquals("Challenges: 3 available, 0 completed, 0 locked until tomorrow, 1 failed for good, 4 in all",
                run(0, "run_status").get(4));
    }

    @Test
    void clearChallengesKeepsDeaths() throws Exception {
        seedRun("clear_challenges");
        assertEquals(List.of("Cleared all challenges of Player."), run(2, "clear_challenges"));
        // Deaths and the failed run state stay; only the challenge record is gone.
        assertEquals(List.of("Run state: Failed", "Usable Pokémon: 1", "Fallen Pokémon: 2", NO_CHALLENGES), status());
    }

    @Test
    void clearDeathsReportsClearedMarksAndKeepsChallenges() throws Exception {
        seedRun("clear_deaths");
        // Two marks are cleared, the party one and the PC one, so clearing reaches PC storage as
        // well.
        assertEquals(List.of("Cleared the death records of Player and the death marks of 2 Pokémon."),
                run(2, "clear_deaths"));
        // With the death list and marks cleared, the run is Active again and all three Pokémon are
        // usable; the assigned challenge survives.
        assertEquals(List.of("Run state: Active", "Usable Pokémon: 3", "Fallen Pokémon: 0",
                "Challenges: 1 available, 0 completed, 0 locked until tomorrow, 0 failed for good, 1 in all"), status());
    }

    @Test
    void resetRunClearsChallengesAndDeaths() throws Exception {
        seedRun("reset_run");
        assertEquals(List.of("Reset the Nuzlocke run of Player: challenges and death records cleared, "
                + "2 Pokémon death marks cleared."), run(2, "reset_run"));
        assertEquals(List.of("Run state: Active", "Usable Pokémon: 3", "Fallen Pokémon: 0", NO_CHALLENGES), status());
    }

    /** A failed run with a challenge and dead Pokémon in party and PC; the command is refused at level 0. */
    private void seedRun(String command) throws Exception {
        challenge("minecraft:plains", "cobblemon:pikachu", "ASSIGNED");
        host.partyPokemon(pikachu);
        NuzlockeDeathData.markDead(player, host.partyPokemon(pikachu));
        Pokemon stored = new Pokemon(pikachu, 20);
        Cobblemon.INSTANCE.getStorage().getPC(player).add(stored);
        NuzlockeDeathData.markDead(player, stored);
        NuzlockeDeathData.setFailureAnnounced(player, true);
        assertThrows(CommandSyntaxException.class, () -> run(0, command));
    }

    private void challenge(String biome, String species, String status) {
        class_2960 biomeId = class_2960.method_60654(biome);
        // Time of day over 24000 gives the day number stored in every record, so seeded entries
        // date from the host's current day.
        long day = player.method_37908().method_8532() / 24000L;
        BiomeChallengeData.assignChallenge(player, biomeId, class_2960.method_60654(species), day);
        if (status.equals("CAUGHT")) {
            BiomeChallengeData.markCaught(player, biomeId, class_2960.method_60654(species), day);
        } else if (status.startsWith("FAILED")) {
            // The last argument is true only for FAILED_TODAY, which locks the challenge for the
            // day; any other failure is permanent. The reason is always FLED.
            BiomeChallengeData.markFailed(player, biomeId, "FLED", day, status.equals("FAILED_TODAY"));
        }
    }

    private List<String> status() throws CommandSyntaxException {
        // Drops the header line and keeps the run state, usable, fallen and challenge count lines.
        return run(0, "run_status").subList(1, 5);
    }

    private List<String> run(int level, String command) throws CommandSyntaxException {
        return host.run(player, level, "cobblemonrandomizer " + command);
    }
}
