/*
 * Checks the Nuzlocke death rules by firing Cobblemon events at a TestHost server, then reading
 * back NuzlockeDeathData and the chat each player received. The helpers start a battle and emit
 * BATTLE_FAINTED or TRADE_EVENT_PRE. They return the battle or the event, so a test can end the
 * battle or see whether a subscriber cancelled the trade. The tests cover three cases: permanent
 * death with trade blocking, a run failure delayed until after battle along with its hardcore
 * variant, and the config switches that widen what counts as a death and turn enforcement off.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrelia.cobblemonrandomizer.TestHost;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.pokemon.TradeEvent;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.trade.PlayerTradeParticipant;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NuzlockeDeathServiceTest {
    /**
     * Tests compare whole message lists against these exact strings, so any change in the wording
     * must be matched here.
     */
    private static final String FALLEN = "Bulbasaur has fallen and can no longer be used.";
    private static final String FAILED = "You have no usable Pokémon left. Your Nuzlocke run has failed.";

    @TempDir
    Path gameDir;

    /**
     * Pits the host player's given Pokémon against a wild Pidgey and emits one faint for it. The
     * battle is returned still open, so the caller can end it or emit more events into it.
     */
    private static PokemonBattle faintInBattle(TestHost host, Pokemon pokemon) {
        PokemonBattle battle = BattleRegistry.startBattle(
                new PlayerBattleActor(host.player, List.of(new BattlePokemon(pokemon))),
                new BattleActor(List.of(new BattlePokemon(TestHost.wild(TestHost.species("Pidgey"))))));
        faint(battle, pokemon);
        return battle;
    }

    /**
     * Each call wraps the Pokémon in a new BattlePokemon, so subscribers can only recognise it
     * through the Pokémon itself. A null battle models a faint outside any battle.
     */
    private static void faint(PokemonBattle battle, Pokemon pokemon) {
        CobblemonEvents.BATTLE_FAINTED.emit(new BattleFaintedEvent(battle, new BattlePokemon(pokemon)));
    }

    /**
     * Participant a offers the first Pokémon and b offers the second. The event is returned after
     * every subscriber has seen it, so isCanceled shows whether the trade was blocked.
     */
    private static TradeEvent.Pre trade(class_3222 a, Pokemon offered, class_3222 b, Pokemon other) {
        TradeEvent.Pre event = new TradeEvent.Pre(new PlayerTradeParticipant(a), offered, new PlayerTradeParticipant(b), other);
        CobblemonEvents.TRADE_EVENT_PRE.emit(event);
        return event;
    }

    @Test
    void faintInBattleKillsThePokemonForGood() {
        TestHost host = new TestHost(gameDir);
        Pokemon dead = host.partyPokemon(TestHost.species("Bulbasaur"));
        Pokemon alive = host.partyPokemon(TestHost.species("Charmander"));
        class_3222 friend = host.server.addPlayer("Friend");

        // Faints the same Pokémon a second time in the same battle. The message list checked below
        // still holds a single FALLEN line, so a repeated faint must not announce the death again.
        faint(faintInBattle(host, dead), dead);

        assertTrue(NuzlockeDeathData.isDead(dead));
        assertEquals(0, dead.getCurrentHealth());
        assertEquals(List.of(FALLEN), TestHost.messages(host.player));
        // A heal after death leaves health at 0, so death is enforced on the Pokémon and not only
        // recorded.
        dead.heal();
        assertEquals(0, dead.getCurrentHealth());
        // A trade of living Pokémon goes through, even with the same Pokémon on both sides. In the
        // next trade the fallen Pokémon sits on the second participant's side and is still caught,
        // and both players get the refusal.
        assertFalse(trade(host.player, alive, friend, alive).isCanceled());
        assertTrue(trade(friend, alive, host.player, dead).isCanceled());
        assertEquals(List.of(FALLEN, "Fallen Pokémon cannot be traded."), TestHost.messages(host.player));
        assertEquals(List.of("Fallen Pokémon cannot be traded."), TestHost.messages(friend));
    }

    @Test
    void runFailsOnlyAfterTheBattleAndTheDelay() {
        TestHost host = new TestHost(gameDir);
        PokemonBattle battle = faintInBattle(host, host.partyPokemon(TestHost.species("Bulbasaur")));

        // Eighty ticks with the battle still open do not fail the run, so the countdown only
        // starts once the battle ends.
        host.tick(80);
        assertFalse(NuzlockeDeathData.isRunFailed(host.player));
        battle.end();
        // After the battle ends, 59 ticks give only FALLEN and the 60th tick adds FAILED, so the
        // delay is exactly 60 ticks.
        host.tick(59);
        assertEquals(List.of(FALLEN), TestHost.messages(host.player));
        host.tick(1);
        assertEquals(List.of(FALLEN, FAILED), TestHost.messages(host.player));
        // Outside hardcore, method_5805 stays true after the run fails.
        assertTrue(host.player.method_5805());

        // A second host in its own subfolder, built with true as its extra argument, gives a
        // hardcore world. The same failure there adds a third message, turns method_5805 false and
        // drops method_6032 to 0.0.
        TestHost hardcore = new TestHost(gameDir.resolve("hardcore"), true);
        faintInBattle(hardcore, hardcore.partyPokemon(TestHost.species("Bulbasaur"))).end();
        hardcore.tick(60);
        assertEquals(List.of(FALLEN, FAILED, "This is a hardcore world: your failed Nuzlocke ends your life."),
                TestHost.messages(hardcore.player));
        assertFalse(hardcore.player.method_5805());
        assertEquals(0.0F, hardcore.player.method_6032());
    }

    @Test
    void configDecidesWhichFaintsCountAndWhatIsEnforced() throws Exception {
        TestHost host = new TestHost(gameDir);
        Pokemon pokemon = host.partyPokemon(TestHost.species("Bulbasaur"));
        // With the default config, a faint with no battle does not mark the Pokémon dead.
        faint(null, pokemon);
        assertFalse(NuzlockeDeathData.isDead(pokemon));

        // The config in a separate folder turns off battle-only counting, announcements and trade
        // blocking. The same null-battle faint then kills the Pokémon, the self-trade is allowed,
        // and no message at all is sent.
        Path other = gameDir.resolve("other");
        TestHost.writeConfig(other, "onlyCountBattleFaints=false", "announceDeathsInChat=false",
                "preventDeadPokemonTrading=false");
        // The host is created after writeConfig, so it starts from that file.
        host = new TestHost(other);
        pokemon = host.partyPokemon(TestHost.species("Bulbasaur"));
        faint(null, pokemon);
        assertTrue(NuzlockeDeathData.isDead(pokemon));
        assertFalse(trade(host.player, pokemon, host.player, pokemon).isCanceled());
        assertEquals(List.of(), TestHost.messages(host.player));
    }
}
