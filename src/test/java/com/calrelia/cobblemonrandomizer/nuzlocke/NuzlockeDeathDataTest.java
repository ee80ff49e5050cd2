/*
 * Marks party Pokémon dead on different in-game days and checks the fallen list. The list is
 * ordered by day and holds one record per Pokémon, keeping the first day. It also has an entry for
 * a UUID with no Pokémon behind it. Clearing a Pokémon's own mark leaves its record in the
 * player's list.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrelia.cobblemonrandomizer.TestHost;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NuzlockeDeathDataTest {
    @TempDir
    Path gameDir;

    @Test
    void fallenPokemonAreListedByDayAndOutliveTheDeathMark() {
        TestHost host = new TestHost(gameDir);
        Pokemon bulbasaur = host.partyPokemon(TestHost.species("Bulbasaur"));
        Pokemon abra = host.partyPokemon(TestHost.species("Abra"));
        UUID unrecorded = UUID.randomUUID();

        // 48000 is day 2 and 24000 is day 1; they are marked out of order to show that the list
        // sorts by day.
        host.setTime(48000);
        NuzlockeDeathData.markDead(host.player, bulbasaur);
        host.setTime(24000);
        NuzlockeDeathData.markDead(host.player, abra);
        // A bare UUID has no species to read, so it is listed as Unknown Pokemon with day -1,
        // which sorts first.
        NuzlockeDeathData.addDeadPokemon(host.player, unrecorded);
        host.setTime(72000);
        // Marking again on day 3 adds nothing; Bulbasaur stays listed on day 2.
        NuzlockeDeathData.markDead(host.player, bulbasaur);
        NuzlockeDeathData.clearPokemonDeathMark(bulbasaur);

        assertEquals(List.of(
                new NuzlockeDeathData.FallenPokemonRecord(unrecorded, "Unknown Pokemon", "unknown", -1),
                new NuzlockeDeathData.FallenPokemonRecord(abra.getUuid(), "Abra", "cobblemon:abra", 1),
                new NuzlockeDeathData.FallenPokemonRecord(bulbasaur.getUuid(), "Bulbasaur", "cobblemon:bulbasaur", 2)),
                NuzlockeDeathData.getFallenPokemon(host.player));
        assertFalse(NuzlockeDeathData.isDead(bulbasaur));
        assertTrue(NuzlockeDeathData.playerHasDeadPokemon(host.player, bulbasaur));
    }
}
