/*
 * Calls BiomeChallengeData's per-player store directly, with no events involved: assigning,
 * catching and failing biome challenges, expiring failures by day number, and choosing the oldest
 * active challenge for a species. Days are plain integers, so nothing needs ticking.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrelia.cobblemonrandomizer.TestHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BiomeChallengeDataTest {
    private static final class_2960 PIDGEY = id("cobblemon:pidgey");

    @TempDir
    Path gameDir;

    private static class_2960 id(String id) {
        return class_2960.method_60654(id);
    }

    private static String status(class_3222 player, String biome) {
        return BiomeChallengeData.getChallenge(player, id(biome)).status();
    }

    @Test
    void caughtIsFinalAndFailuresExpireStrictlyAfterTheirDay() {
        class_3222 player = new TestHost(gameDir).player;
        BiomeChallengeData.assignChallenge(player, id("minecraft:forest"), PIDGEY, 0);
        BiomeChallengeData.markCaught(player, id("minecraft:forest"), PIDGEY, 1);
        // A failure marked after the catch does not overturn it, so caught is final.
        BiomeChallengeData.markFailed(player, id("minecraft:forest"), BiomeChallengeData.FAILURE_REASON_FLED, 1, true);
        assertEquals(BiomeChallengeData.STATUS_CAUGHT, status(player, "minecraft:forest"));

        BiomeChallengeData.assignChallenge(player, id("minecraft:plains"), id("cobblemon:rattata"), 0);
        // A failure on day 5 is still in force when refreshed on day 5. Refreshing on day 6
        // returns one entry and restores the assigned status, so a failure expires strictly after
        // its own day.
        BiomeChallengeData.markFailed(player, id("minecraft:plains"), BiomeChallengeData.FAILURE_REASON_FAINTED, 5, true);
        assertEquals(List.of(), BiomeChallengeData.refreshExpiredFailures(player, 5));
        assertEquals(BiomeChallengeData.STATUS_FAILED_TODAY, status(player, "minecraft:plains"));
        assertEquals(1, BiomeChallengeData.refreshExpiredFailures(player, 6).size());
        assertEquals(BiomeChallengeData.STATUS_ASSIGNED, status(player, "minecraft:plains"));
    }

    @Test
    void oldestActiveChallengeGoesByAssignedDayThenBiome() {
        class_3222 player = new TestHost(gameDir).player;
        // Desert has the earliest day but is failed, so it is not active, and beach on day 3 is
        // newer. Plains and forest tie on day 1, and forest wins, so ties are broken by biome id.
        BiomeChallengeData.assignChallenge(player, id("minecraft:desert"), PIDGEY, 0);
        BiomeChallengeData.markFailed(player, id("minecraft:desert"), BiomeChallengeData.FAILURE_REASON_FLED, 0, true);
        BiomeChallengeData.assignChallenge(player, id("minecraft:beach"), PIDGEY, 3);
        BiomeChallengeData.assignChallenge(player, id("minecraft:plains"), PIDGEY, 1);
        BiomeChallengeData.assignChallenge(player, id("minecraft:forest"), PIDGEY, 1);

        assertEquals(id("minecraft:forest"), BiomeChallengeData.getOldestActiveChallengeForSpecies(player, PIDGEY).biomeId());
    }
}
