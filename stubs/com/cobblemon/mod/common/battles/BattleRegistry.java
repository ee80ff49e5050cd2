// Stand-in for Cobblemon's BattleRegistry: the battles going on.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3222;

public final class BattleRegistry {
    private static final List<PokemonBattle> BATTLES = new CopyOnWriteArrayList<>();

    private BattleRegistry() {
    }

    public static PokemonBattle startBattle(BattleActor... actors) {
        PokemonBattle battle = new PokemonBattle(List.of(actors));
        BATTLES.add(battle);
        return battle;
    }

    public static void closeBattle(PokemonBattle battle) {
        BATTLES.remove(battle);
    }

    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        return BATTLES.stream()
                .filter(battle -> battle.getPlayers().stream().anyMatch(p -> p.method_5667().equals(player.method_5667())))
                .findFirst()
                .orElse(null);
    }

    public static void clear() {
        BATTLES.clear();
    }
}
