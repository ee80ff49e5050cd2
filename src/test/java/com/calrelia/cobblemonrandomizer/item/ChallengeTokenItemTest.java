/*
 * Uses challenge tokens while the player stands in a forest, then checks the stored challenge, the
 * stack count, chat messages, and the stack's name and tooltip. It also calls the target selector
 * directly. Spawn pools are replaced per test, so only the listed species can be picked. A token
 * is taken when a new challenge is stored in survival use; in creative use it stays and is renamed
 * after the biome instead.
 */
package com.calrelia.cobblemonrandomizer.item;

import static com.calrelia.cobblemonrandomizer.TestHost.spawn;
import static com.calrelia.cobblemonrandomizer.TestHost.spawnPool;
import static com.calrelia.cobblemonrandomizer.TestHost.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrelia.cobblemonrandomizer.TestHost;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeTargetSelector;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.pokemon.evolution.PreEvolution;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeTokenItemTest {
    @TempDir
    Path gameDir;

    private TestHost inForest() {
        TestHost host = new TestHost(gameDir);
        // The forest is set with no tags; the tests rely on it matching the is_forest spawn
        // condition and not is_desert.
        host.standIn("minecraft:forest");
        TestHost.species("Oddish");
        TestHost.species("Sandile");
        return host;
    }

    private static List<String> tooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        stack.method_7909().method_7851(stack, null, lines, null);
        return lines.stream().map(class_2561::getString).toList();
    }

    @Test
    void tokenAssignsTheBiomeTargetOnceAndIsUsedUp() {
        TestHost host = inForest();
        spawnPool(spawn("oddish", tag("cobblemon:is_forest")), spawn("sandile", tag("cobblemon:is_desert")));
        class_1799 tokens = TestHost.stack("challenge_token", 2);

        // The first use stores Oddish and takes one token. The second finds the existing
        // challenge, stores nothing and leaves the last token.
        host.use(tokens);
        host.use(tokens);

        assertEquals(1, tokens.method_7947());
        assertEquals("cobblemon:oddish", BiomeChallengeData.getChallenge(host.player, class_2960.method_60654("minecraft:forest")).assignedSpecies());
        assertEquals(List.of("New challenge in Forest: your target is Oddish.", "You already have a challenge in Forest: Oddish."),
                TestHost.messages(host.player));
    }

    @Test
    void failedRunOrNoCandidateStoresNothingAndKeepsTheToken() {
        TestHost host = inForest();
        spawnPool(spawn("oddish", tag("cobblemon:is_forest")));
        class_1799 token = TestHost.stack("challenge_token", 1);

        // A failed run refuses the token: no challenge is stored and the count stays at one.
        NuzlockeDeathData.setRunFailed(host.player, true);
        host.use(token);
        NuzlockeDeathData.setRunFailed(host.player, false);
        // The pool now holds only a desert species, so the forest has no candidate and the second
        // use is refused as well.
        spawnPool(spawn("sandile", tag("cobblemon:is_desert")));
        host.use(token);

        assertEquals(1, token.method_7947());
        assertTrue(BiomeChallengeData.getAllChallenges(host.player).isEmpty());
        assertEquals(List.of("Your Nuzlocke run has already failed.", "No legal target Pokémon is left to unlock in Forest."),
                TestHost.messages(host.player));
    }

    @Test
    void creativeUseNamesTheTokenAndItsTooltipShowsTheAssignment() {
        TestHost host = inForest();
        spawnPool(spawn("oddish", tag("cobblemon:is_forest")));
        // Sets the ability flag that makes this a creative use: the stack keeps its count of one
        // but is renamed after the biome.
        host.player.method_31549().field_7477 = true;
        class_1799 token = TestHost.stack("challenge_token", 1);
        assertEquals(List.of("Use while standing in a biome to unlock its target Pokémon."), tooltip(token));

        host.use(token);

        assertEquals(1, token.method_7947());
        assertEquals("Challenge Token (Forest)", token.method_57824(class_9334.field_49631).getString());
        // The tooltip reads the stack's state, so the same item shows the usage hint before use
        // and these two lines after it.
        assertEquals(List.of("A target has been unlocked with this token.", "The target is saved in your Challenge Journal."),
                tooltip(token));
    }

    @Test
    void selectorChoosesOnlyUnusedLegalPreferredMatches() {
        TestHost host = new TestHost(gameDir);
        // Taiga's categories are Taiga, Forest and Cold, but only Taiga is preferred.
        class_2960 taiga = class_2960.method_60654("minecraft:taiga");
        Stream.of("Blocked", "Chilly", "Woody", "Taken", "Legal").forEach(TestHost::species);
        TestHost.species("Evolved").setPreEvolution(new PreEvolution(TestHost.species("Basic")));
        // Blocked matches Taiga, but its anticondition names Cold, one of taiga's categories, so
        // it is excluded.
        PokemonSpawnDetail blocked = spawn("blocked", tag("cobblemon:is_taiga"));
        blocked.getAnticonditions().add(new SpawningCondition<>(Set.of(tag("cobblemon:is_cold"))));
        // Chilly and Woody match only non-preferred categories, Evolved has a pre-evolution, and
        // Taken is already a target elsewhere, which leaves Legal.
        spawnPool(blocked, spawn("chilly", tag("cobblemon:is_cold")), spawn("woody", tag("cobblemon:is_forest")),
                spawn("evolved", tag("cobblemon:is_taiga")), spawn("taken", tag("cobblemon:is_taiga")),
                spawn("legal", tag("cobblemon:is_taiga")));
        // An assignment in another biome, here desert, removes that species from the taiga choice.
        BiomeChallengeData.assignChallenge(host.player, class_2960.method_60654("minecraft:desert"), class_2960.method_60654("cobblemon:taken"), 0);

        assertEquals(Optional.of(class_2960.method_60654("cobblemon:legal")),
                BiomeChallengeTargetSelector.selectTargetForBiome(host.player, taiga, TestHost.biome("minecraft:taiga")));
        // With the legal match taken as well, no other detail may qualify.
        BiomeChallengeData.assignChallenge(host.player, class_2960.method_60654("minecraft:plains"), class_2960.method_60654("cobblemon:legal"), 0);
        // Nothing falls back to Chilly or Woody, so the non-preferred categories are not used as a
        // reserve here.
        assertEquals(Optional.empty(),
                BiomeChallengeTargetSelector.selectTargetForBiome(host.player, taiga, TestHost.biome("minecraft:taiga")));
    }
}
