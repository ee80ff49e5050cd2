package com.calrelia.cobblemonrandomizer.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrelia.cobblemonrandomizer.TestHost;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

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

        TestHost second = new TestHost(gameDir);
        assertEquals(List.of("Challenges of Player (1):", "- Plains: Pikachu (available)"),
                second.run(second.player, 0, "cobblemonrandomizer challenges"));
        assertEquals("Fallen Pokémon: 1", second.run(second.player, 0, "cobblemonrandomizer run_status").get(3));
    }

    @Test
    void unreadableFileIsKeptAsideWhenTheNextValueIsSaved() throws Exception {
        TestHost host = new TestHost(gameDir);
        Path folder = gameDir.resolve("world/data/cobblemon_randomizer/player_data");
        Files.createDirectories(folder);
        byte[] truncated = {(byte) 0xAC, (byte) 0xED, 0, 5, 115};
        Files.write(folder.resolve(host.player.method_5667() + ".dat"), truncated);

        host.console("cobblemonrandomizer clear_challenges Player");

        try (Stream<Path> files = Files.list(folder)) {
            Path kept = files.filter(file -> file.getFileName().toString().contains("_corrupted_")).findFirst().orElseThrow();
            assertArrayEquals(truncated, Files.readAllBytes(kept));
        }
    }
}
