// Stand-in for Cobblemon's PlayerTradeParticipant: a player's side of a trade.
package com.cobblemon.mod.common.trade;

import net.minecraft.class_3222;

public record PlayerTradeParticipant(class_3222 getPlayer) implements TradeParticipant {
}
