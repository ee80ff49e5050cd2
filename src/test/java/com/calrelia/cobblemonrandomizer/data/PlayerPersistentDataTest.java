package com.calrelia.cobblemonrandomizer.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrelia.cobblemonrandomizer.TestHost;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeData;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerPersistentDataTest {
    @TempDir
    Path gameDir;

    @Test
    void secondServerReadsWhatTheFirstSaved() throws Exception {
        TestHost first = new TestHost(gameDir);
        BiomeChallengeData.assignChallenge(first.player, class_2960.method_60654("minecraft:plains"),
                class_2960.method_60654("cobblemon:pikachu"), 0);
        NuzlockeDeathData.markDead(first.player, first.partyPokemon(TestHost.species("Pikachu")));

        // No save call is made. The second server must find the challenge and the death in what
        // the first left in the game folder.
        TestHost second = new TestHost(gameDir);
        assertEquals(List.of("Challenges of Player (1):", "- Plains: Pikachu (available)"),
                second.run(second.player, 0, "cobblemonrandomizer challenges"));
        assertEquals("Fallen Pokémon: 1", second.run(second.player, 0, "cobblemonrandomizer run_status").get(3));
    }
}
