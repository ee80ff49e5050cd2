// Stand-in for Cobblemon's PokemonBattle: its sides, and the handlers run when it ends.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.class_3222;

public final class PokemonBattle {
    private final List<BattleActor> actors;
    private final List<Function1<PokemonBattle, Unit>> onEndHandlers = new ArrayList<>();

    /**
     * Built here from a flat list of actors, whereas Cobblemon's PokemonBattle is built from two
     * BattleSide objects and a battle format.
     */
    public PokemonBattle(List<BattleActor> actors) {
        this.actors = actors;
    }

    public List<BattleActor> getActors() {
        return actors;
    }

    public List<class_3222> getPlayers() {
        List<class_3222> players = new ArrayList<>();
        for (BattleActor actor : actors) {
            if (actor instanceof PlayerBattleActor playerActor) {
                players.add(playerActor.getEntity());
            }
        }
        return players;
    }

    public List<Function1<PokemonBattle, Unit>> getOnEndHandlers() {
        return onEndHandlers;
    }

    /** Closes the battle in the registry, then runs its end handlers. */
    public void end() {
        BattleRegistry.closeBattle(this);
        new ArrayList<>(onEndHandlers).forEach(handler -> handler.invoke(this));
    }
}
