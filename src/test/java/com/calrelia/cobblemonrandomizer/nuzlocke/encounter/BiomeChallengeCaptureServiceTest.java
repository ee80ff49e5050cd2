/*
 * Checks which Poké Ball hits and capture results the biome-challenge rules let through for the
 * host player. start builds a host, declares a spawn pool with Pidgey in forest and Rattata in
 * plains, and stands the player in forest, where using a challenge token assigns the target.
 * thrown emits THROWN_POKEBALL_HIT and reports whether the hit survived uncancelled, and each
 * refusal reason is read from the player's last chat line. The first test walks from no challenge,
 * to a wrong species, to the right one outside battle, to a caught target, and ends on a target
 * locked after fleeing.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrelia.cobblemonrandomizer.TestHost;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BiomeChallengeCaptureServiceTest {
    @TempDir
    Path gameDir;

    private TestHost host;
    /**
     * JUnit makes a new instance per test, so each test gets its own Pidgey. Within a test, the
     * battle opponent and the Pokémon the ball hits are the same object.
     */
    private final Pokemon pidgey = TestHost.wild(TestHost.species("Pidgey"));

    private void start() {
        host = new TestHost(gameDir);
        // Forest lists Pidgey alone, which is why the tests can expect Pidgey as the forest target
        // after a token is used there.
        TestHost.spawnPool(TestHost.spawn("pidgey", TestHost.biomeCondition("minecraft:forest")),
                TestHost.spawn("rattata", TestHost.biomeCondition("minecraft:plains")));
        host.standIn("minecraft:forest");
    }

    private boolean thrown(Pokemon target) {
        // The host player throws the ball, so the hit is judged against that player's challenges.
        ThrownPokeballHitEvent event = new ThrownPokeballHitEvent(new EmptyPokeBallEntity(host.player), new PokemonEntity(target));
        CobblemonEvents.THROWN_POKEBALL_HIT.emit(event);
        return !event.isCanceled();
    }

    private String lastMessage() {
        List<String> messages = TestHost.messages(host.player);
        // Needs at least one message already sent, since an empty list makes get throw
        // IndexOutOfBoundsException.
        return messages.get(messages.size() - 1);
    }

    /**
     * The player side has an empty party, because only the wild opponent matters for the in-battle
     * check.
     */
    private PokemonBattle battle(Pokemon opponent) {
        return BattleRegistry.startBattle(new PlayerBattleActor(host.player, List.of()),
                new BattleActor(List.of(new BattlePokemon(opponent))));
    }

    @Test
    void onlyTheActiveTargetCanBeCaughtAndOnlyInBattle() {
        start();
        Pokemon zubat = TestHost.wild(TestHost.species("Zubat"));
        Pokemon rattata = TestHost.wild(TestHost.species("Rattata"));

        // The messages show the order of the checks: having no challenge comes first, then a
        // species that is not a target, then a target met outside battle.
        assertFalse(thrown(zubat));
        assertEquals("You have no available challenge. Use a Challenge Token in a biome to unlock a target.", lastMessage());
        host.use(TestHost.stack("challenge_token", 1));
        assertFalse(thrown(zubat));
        assertEquals("That Pokémon is not one of your available targets.", lastMessage());
        assertFalse(thrown(pidgey));
        assertEquals("Target Pokémon can only be caught during battle.", lastMessage());

        // Once pidgey is the opponent in an open battle, the same hit passes. The captured event
        // then marks the forest challenge caught and announces it.
        PokemonBattle battle = battle(pidgey);
        assertTrue(thrown(pidgey));
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(pidgey, host.player));
        assertEquals(BiomeChallengeData.STATUS_CAUGHT,
                BiomeChallengeData.getChallenge(host.player, class_2960.method_60654("minecraft:forest")).status());
        assertEquals("Challenge complete in Forest: you caught Pidgey!", lastMessage());

        // The battle has to end before the player moves to plains and uses a second token, which
        // gives Rattata. Fleeing that battle locks the challenge, so a hit on Rattata is refused
        // with a message naming day 1.
        battle.end();
        host.standIn("minecraft:plains");
        host.use(TestHost.stack("challenge_token", 1));
        battle = battle(rattata);
        CobblemonEvents.BATTLE_FLED.emit(new BattleFledEvent(battle, (PlayerBattleActor) battle.getActors().get(0)));
        assertFalse(thrown(rattata));
        assertEquals("Your Plains challenge for this Pokémon is locked until day 1.", lastMessage());
    }

    @Test
    void captureCalculationFailsUnlessAllowed() {
        start();
        host.use(TestHost.stack("challenge_token", 1));
        // The result the ball would give. Outside battle a subscriber replaces it with
        // CaptureContext(0, false, false), while in battle it is left equal to this value.
        CaptureContext success = new CaptureContext(3, true, false);

        PokeBallCaptureCalculatedEvent outside = new PokeBallCaptureCalculatedEvent(host.player, new PokemonEntity(pidgey), success);
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.emit(outside);
        assertEquals(new CaptureContext(0, false, false), outside.getCaptureResult());
        assertEquals("Target Pokémon can only be caught during battle.", lastMessage());

        // The battle is left open, so pidgey counts as in battle for the second event.
        battle(pidgey);
        PokeBallCaptureCalculatedEvent inBattle = new PokeBallCaptureCalculatedEvent(host.player, new PokemonEntity(pidgey), success);
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.emit(inBattle);
        assertEquals(success, inBattle.getCaptureResult());
    }
}
