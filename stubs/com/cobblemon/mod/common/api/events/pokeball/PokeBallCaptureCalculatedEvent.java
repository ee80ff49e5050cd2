// Stand-in for Cobblemon's PokeBallCaptureCalculatedEvent: the capture's result, which subscribers may replace.
package com.cobblemon.mod.common.api.events.pokeball;

import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_1309;

public final class PokeBallCaptureCalculatedEvent {
    private final class_1309 thrower;
    private final PokemonEntity pokemonEntity;
    private CaptureContext captureResult;

    public PokeBallCaptureCalculatedEvent(class_1309 thrower, PokemonEntity pokemonEntity, CaptureContext captureResult) {
        this.thrower = thrower;
        this.pokemonEntity = pokemonEntity;
        this.captureResult = captureResult;
    }

    public class_1309 getThrower() {
        return thrower;
    }

    public PokemonEntity getPokemonEntity() {
        return pokemonEntity;
    }

    public CaptureContext getCaptureResult() {
        return captureResult;
    }

    public void setCaptureResult(CaptureContext captureResult) {
        this.captureResult = captureResult;
    }
}
