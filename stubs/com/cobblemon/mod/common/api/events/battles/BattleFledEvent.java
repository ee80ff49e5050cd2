// Stand-in for Cobblemon's BattleFledEvent: a player fled from a battle.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

public record BattleFledEvent(PokemonBattle getBattle, PlayerBattleActor getPlayer) {
}
