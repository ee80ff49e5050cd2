// Stand-in for Cobblemon's CobblemonEvents: the events the mod subscribes to.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.TradeEvent;
import com.cobblemon.mod.common.api.events.pokemon.healing.PokemonHealedEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

import java.util.stream.Stream;

/**
 * Only seven events are declared here. Cobblemon's CobblemonEvents has many more, and code built
 * against this class cannot subscribe to those.
 */
public final class CobblemonEvents {
    public static final EventObservable<BattleFaintedEvent> BATTLE_FAINTED = new EventObservable<>();
    public static final EventObservable<BattleFledEvent> BATTLE_FLED = new EventObservable<>();
    public static final EventObservable<PokemonHealedEvent> POKEMON_HEALED = new EventObservable<>();
    public static final EventObservable<TradeEvent.Pre> TRADE_EVENT_PRE = new EventObservable<>();
    public static final EventObservable<ThrownPokeballHitEvent> THROWN_POKEBALL_HIT = new EventObservable<>();
    public static final EventObservable<PokeBallCaptureCalculatedEvent> POKE_BALL_CAPTURE_CALCULATED = new EventObservable<>();
    public static final EventObservable<PokemonCapturedEvent> POKEMON_CAPTURED = new EventObservable<>();

    private CobblemonEvents() {
    }

    public static void clear() {
        Stream.of(BATTLE_FAINTED, BATTLE_FLED, POKEMON_HEALED, TRADE_EVENT_PRE, THROWN_POKEBALL_HIT,
                POKE_BALL_CAPTURE_CALCULATED, POKEMON_CAPTURED).forEach(EventObservable::clear);
    }
}
