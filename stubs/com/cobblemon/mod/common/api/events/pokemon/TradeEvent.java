// Stand-in for Cobblemon's TradeEvent: Pre comes before two participants swap the Pokémon they offer.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.trade.TradeParticipant;

public final class TradeEvent {
    private TradeEvent() {
    }

    public static final class Pre extends Cancelable {
        private final TradeParticipant tradeParticipant1;
        private final Pokemon tradeParticipant1Pokemon;
        private final TradeParticipant tradeParticipant2;
        private final Pokemon tradeParticipant2Pokemon;

        public Pre(TradeParticipant tradeParticipant1, Pokemon tradeParticipant1Pokemon,
                TradeParticipant tradeParticipant2, Pokemon tradeParticipant2Pokemon) {
            this.tradeParticipant1 = tradeParticipant1;
            this.tradeParticipant1Pokemon = tradeParticipant1Pokemon;
            this.tradeParticipant2 = tradeParticipant2;
            this.tradeParticipant2Pokemon = tradeParticipant2Pokemon;
        }

        public TradeParticipant getTradeParticipant1() {
            return tradeParticipant1;
        }

        public Pokemon getTradeParticipant1Pokemon() {
            return tradeParticipant1Pokemon;
        }

        public TradeParticipant getTradeParticipant2() {
            return tradeParticipant2;
        }

        public Pokemon getTradeParticipant2Pokemon() {
            return tradeParticipant2Pokemon;
        }
    }
}
