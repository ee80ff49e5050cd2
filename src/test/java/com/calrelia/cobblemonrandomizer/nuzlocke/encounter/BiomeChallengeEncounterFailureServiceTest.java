/*
 * Checks how a biome challenge fails during its encounter, either through a fainted target or
 * through fleeing. startWithTarget builds the host, uses a token in forest so Pidgey is assigned,
 * and starts a battle against a wild Pidgey. The player side has an empty party, and its actor is
 * kept for the flee event. The tests emit Cobblemon events, end the battle, set the time and tick
 * the host, then read the forest status and the chat.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrelia.cobblemonrandomizer.TestHost;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BiomeChallengeEncounterFailureServiceTest {
    /**
     * This message comes first in every run, from the token use in startWithTarget.
     */
    private static final String ASSIGNED = "New challenge in Forest: your target is Pidgey.";

    @TempDir
    Path gameDir;

    private TestHost host;
    private PlayerBattleActor actor;

    private PokemonBattle startWithTarget() {
        host = new TestHost(gameDir);
        Pokemon target = TestHost.wild(TestHost.species("Pidgey"));
        TestHost.spawnPool(TestHost.spawn("pidgey", TestHost.biomeCondition("minecraft:forest")));
        host.standIn("minecraft:forest");
        host.use(TestHost.stack("challenge_token", 1));
        actor = new PlayerBattleActor(host.player, List.of());
        return BattleRegistry.startBattle(actor, new BattleActor(List.of(new BattlePokemon(target))));
    }

    private String status() {
        return BiomeChallengeData.getChallenge(host.player, class_2960.method_60654("minecraft:forest")).status();
    }

    @Test
    void faintedTargetLocksTheChallengeUntilTheNextDay() {
        PokemonBattle battle = startWithTarget();
        // A Pidgey of the target species that is not the battle's opponent. Its faint leaves the
        // challenge assigned, so only the Pokémon actually in the battle counts.
        Pokemon trainers = new Pokemon(TestHost.species("Pidgey"), 20);
        CobblemonEvents.BATTLE_FAINTED.emit(new BattleFaintedEvent(battle, new BattlePokemon(trainers)));
        assertEquals(BiomeChallengeData.STATUS_ASSIGNED, status());

        // The opponent is read from the second actor's Pokémon list, and its faint sets the
        // failed-today status at once.
        CobblemonEvents.BATTLE_FAINTED.emit(new BattleFaintedEvent(battle, battle.getActors().get(1).getPokemonList().get(0)));
        assertEquals(BiomeChallengeData.STATUS_FAILED_TODAY, status());
        battle.end();
        host.tick(100);
        assertEquals(List.of(ASSIGNED, "Your Forest challenge for Pidgey failed. It can be retried on day 1."),
                TestHost.messages(host.player));

        // 24000 ticks is one Minecraft day, which makes it day 1. The status still reads failed
        // after 99 ticks and returns to assigned on the 100th, which adds a third message.
        host.setTime(24000);
        host.tick(99);
        assertEquals(BiomeChallengeData.STATUS_FAILED_TODAY, status());
        host.tick(1);
        assertEquals(BiomeChallengeData.STATUS_ASSIGNED, status());
        assertEquals("Your Forest challenge is available again: Pidgey.", TestHost.messages(host.player).get(2));
    }

    @Test
    void fleeingFailsForGoodWhenRetriesAreOff() throws Exception {
        // The config is written before startWithTarget builds the host. With retries off, fleeing
        // fails the challenge permanently, and it is not restored after day 1 plus 100 ticks.
        TestHost.writeConfig(gameDir, "allowRepeatedFailedChallengeAttempts=false");
        PokemonBattle battle = startWithTarget();
        CobblemonEvents.BATTLE_FLED.emit(new BattleFledEvent(battle, actor));
        battle.end();
        host.setTime(24000);
        host.tick(100);

        assertEquals(BiomeChallengeData.STATUS_FAILED_PERMANENTLY, status());
        assertEquals(List.of(ASSIGNED, "Your Forest challenge for Pidgey has failed for good."), TestHost.messages(host.player));
    }
}
