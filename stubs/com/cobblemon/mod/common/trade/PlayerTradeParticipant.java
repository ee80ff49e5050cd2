// Stand-in for Cobblemon's PlayerTradeParticipant: a player's side of a trade.
package com.cobblemon.mod.common.trade;

import net.minecraft.class_3222;

public final class PlayerTradeParticipant implements TradeParticipant {
    private final class_3222 player;

    public PlayerTradeParticipant(class_3222 player) {
        this.player = player;
    }

    public class_3222 getPlayer() {
        return player;
    }
}
