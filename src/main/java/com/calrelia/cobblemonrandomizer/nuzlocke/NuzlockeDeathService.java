/*
 * Enforces a Nuzlocke death rule on Cobblemon events and server ticks. A faint in battle marks the
 * Pokemon dead for its owner and pins its health at zero. Heal events and trades that involve a
 * dead Pokemon are cancelled. Faints queue a delayed failure check per player, and onServerTick
 * counts those checks down and also sweeps all players every 80 ticks. The run is marked failed
 * only outside battle, once no party or PC Pokemon is left alive, and failHardcoreWorld may then
 * follow.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.pokemon.TradeEvent;
import com.cobblemon.mod.common.api.events.pokemon.healing.PokemonHealedEvent;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.trade.PlayerTradeParticipant;
import com.cobblemon.mod.common.trade.TradeParticipant;
import com.calrelia.cobblemonrandomizer.config.CobblemonRandomizerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class NuzlockeDeathService {
    /**
     * Delay before a queued failure check resolves, counted in onServerTick calls the player
     * spends outside battle; entering battle resets it to this value.
     */
    private static final int POST_BATTLE_FAILURE_CHECK_DELAY_TICKS = 60;
    /**
     * Number of onServerTick calls between full sweeps of every online player.
     */
    private static final int PERIODIC_FAILURE_CHECK_INTERVAL_TICKS = 80;

    /**
     * Maps player UUID to remaining countdown ticks; it is filled by queueFailureCheck and drained
     * only by processPendingFailureChecks.
     */
    private final Map<UUID, Integer> pendingFailureChecks = new HashMap<>();
    private int serverTickCounter = 0;

    public NuzlockeDeathService() {
        // Subscribing in the constructor means each instance adds its own handlers, so creating
        // two instances would run every rule twice.
        CobblemonEvents.BATTLE_FAINTED.subscribe(this::onBattleFainted);
        CobblemonEvents.POKEMON_HEALED.subscribe(this::onPokemonHealed);
        CobblemonEvents.TRADE_EVENT_PRE.subscribe(this::onTradePre);
    }

    /**
     * Turns a faint into a permanent death, but only for a player-owned Pokemon whose owner has
     * picked a starter and whose run has not already failed.
     */
    private void onBattleFainted(BattleFaintedEvent event) {
        if (!CobblemonRandomizerConfig.enableNuzlockeDeathRule()) {
            return;
        }

        // With onlyCountBattleFaints enabled, a faint event that has no battle attached is
        // ignored.
        if (CobblemonRandomizerConfig.onlyCountBattleFaints()
                && event.getBattle() == null) {
            return;
        }

        Pokemon pokemon = event.getKilled().getOriginalPokemon();
        if (pokemon == null || !pokemon.isPlayerOwned()) {
            return;
        }

        class_3222 owner = pokemon.getOwnerPlayer();

        if (owner == null || !hasChosenStarter(owner) || shouldSkipFailureEnforcement(owner)) {
            return;
        }

        if (NuzlockeDeathData.isRunFailed(owner)) {
            return;
        }

        // Read before markDead so the fallen message is sent only the first time; a Pokemon
        // fainting again after being forced to zero health stays silent.
        boolean wasAlreadyDead = NuzlockeDeathData.isDead(pokemon)
                || NuzlockeDeathData.playerHasDeadPokemon(owner, pokemon);

        NuzlockeDeathData.markDead(owner, pokemon);
        keepDeadPokemonAtZeroHealth(pokemon);

        if (!wasAlreadyDead && CobblemonRandomizerConfig.announceDeathsInChat()) {
            owner.method_43496(
                    class_2561.method_43469(
                            "message.cobblemon_randomizer.nuzlocke.pokemon_fallen",
                            pokemon.getDisplayName(false).getString()
                    ).method_27692(class_124.field_1061)
            );
        }

        // Queued even while the battle is still running; processPendingFailureChecks keeps
        // postponing it until the player leaves battle.
        queueFailureCheck(owner, POST_BATTLE_FAILURE_CHECK_DELAY_TICKS);

        if (event.getBattle() != null) {
            // At battle end every player in that battle is queued, not only the owner, and
            // merge-with-max sets each countdown back to at least 60. The handler returns
            // Unit.INSTANCE because it is a Kotlin function.
            event.getBattle().getOnEndHandlers().add(battle -> {
                for (class_3222 player : battle.getPlayers()) {
                    if (shouldSkipFailureEnforcement(player)) {
                        continue;
                    }

                    queueFailureCheck(player, POST_BATTLE_FAILURE_CHECK_DELAY_TICKS);
                }

                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Cancelling the heal is not treated as enough, so health is also forced back to zero here.
     */
    private void onPokemonHealed(PokemonHealedEvent event) {
        if (!CobblemonRandomizerConfig.enableNuzlockeDeathRule()) {
            return;
        }

        Pokemon pokemon = event.getPokemon();

        if (!NuzlockeDeathData.isDead(pokemon)) {
            return;
        }

        event.cancel();
        keepDeadPokemonAtZeroHealth(pokemon);
    }

    private void onTradePre(TradeEvent.Pre event) {
        if (!CobblemonRandomizerConfig.enableNuzlockeDeathRule()) {
            return;
        }

        if (!CobblemonRandomizerConfig.preventDeadPokemonTrading()) {
            return;
        }

        // Blocks the whole trade if either offered Pokemon carries the dead flag on the Pokemon
        // itself; the per-player dead record is not consulted here.
        boolean firstIsDead = NuzlockeDeathData.isDead(event.getTradeParticipant1Pokemon());
        boolean secondIsDead = NuzlockeDeathData.isDead(event.getTradeParticipant2Pokemon());

        if (!firstIsDead && !secondIsDead) {
            return;
        }

        event.cancel();

        if (CobblemonRandomizerConfig.announceDeathsInChat()) {
            notifyTradeBlocked(event);
        }
    }

    /**
     * Queued checks advance on every call, while the full sweep runs on every 80th call: the
     * counter goes 1 to 80, the sweep runs and the counter returns to 0. When the rule is disabled
     * neither the queue nor the counter moves.
     */
    public void onServerTick(MinecraftServer server) {
        if (!CobblemonRandomizerConfig.enableNuzlockeDeathRule()) {
            return;
        }

        processPendingFailureChecks(server);

        serverTickCounter++;

        if (serverTickCounter < PERIODIC_FAILURE_CHECK_INTERVAL_TICKS) {
            return;
        }

        serverTickCounter = 0;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!hasChosenStarter(player) || shouldSkipFailureEnforcement(player)) {
                continue;
            }

            // Health is enforced for every eligible player on each sweep, including players whose
            // run has already failed or who are in battle.
            lightlyEnforceDeadPokemonForPlayer(player);

            if (NuzlockeDeathData.isRunFailed(player)) {
                continue;
            }

            if (isPlayerInBattle(player)) {
                continue;
            }

            checkNuzlockeFailed(player);
        }
    }

    /*
     * Each queued check first enforces dead Pokemon, then delays the usable-Pokemon
     * failure check until the player is outside a battle.
     */
    private void processPendingFailureChecks(MinecraftServer server) {
        if (pendingFailureChecks.isEmpty()) {
            return;
        }

        List<UUID> completed = new ArrayList<>();

        // Iterates over a snapshot of the entries; finished UUIDs are collected and removed after
        // the loop.
        for (Map.Entry<UUID, Integer> entry : new ArrayList<>(pendingFailureChecks.entrySet())) {
            class_3222 player =
                    server.method_3760().method_14602(entry.getKey());

            // Offline players, players without a starter and players skipped by
            // shouldSkipFailureEnforcement are dropped from the queue rather than kept waiting.
            if (player == null || !hasChosenStarter(player) || shouldSkipFailureEnforcement(player)) {
                completed.add(entry.getKey());
                continue;
            }

            lightlyEnforceDeadPokemonForPlayer(player);

            if (NuzlockeDeathData.isRunFailed(player)) {
                completed.add(entry.getKey());
                continue;
            }

            if (isPlayerInBattle(player)) {
                pendingFailureChecks.put(
                        entry.getKey(),
                        POST_BATTLE_FAILURE_CHECK_DELAY_TICKS
                );
                continue;
            }

            // Worked example: a check queued at 60 is stored as 59, 58 and so on, and fires on the
            // call that reads 1, which is the 60th call spent outside battle.
            int remainingTicks = entry.getValue() - 1;

            if (remainingTicks > 0) {
                pendingFailureChecks.put(entry.getKey(), remainingTicks);
                continue;
            }

            checkNuzlockeFailed(player);
            completed.add(entry.getKey());
        }

        for (UUID uuid : completed) {
            pendingFailureChecks.remove(uuid);
        }
    }

    private void queueFailureCheck(class_3222 player, int ticks) {
        if (player == null || shouldSkipFailureEnforcement(player)) {
            return;
        }

        // Math::max means re-queuing can lengthen a pending countdown but never shorten it:
        // queuing 60 while 20 remain leaves 60.
        pendingFailureChecks.merge(player.method_5667(), ticks, Math::max);
    }

    private boolean hasChosenStarter(class_3222 player) {
        return Cobblemon.INSTANCE
                .getPlayerDataManager()
                .getGenericData(player)
                .getStarterSelected();
    }

    private boolean shouldSkipFailureEnforcement(class_3222 player) {
        return player == null || player.method_7325();
    }

    private boolean isPlayerInBattle(class_3222 player) {
        return BattleRegistry.getBattleByParticipatingPlayer(player) != null;
    }

    /**
     * Forces every party and PC Pokemon marked dead by either record back to zero health, so
     * health raised by means other than the cancelled heal event is undone.
     */
    private void lightlyEnforceDeadPokemonForPlayer(class_3222 player) {
        var party = Cobblemon.INSTANCE.getStorage().getParty(player);

        for (Pokemon pokemon : party) {
            if (pokemon == null) {
                continue;
            }

            if (!isDeadForPlayer(player, pokemon)) {
                continue;
            }

            keepDeadPokemonAtZeroHealth(pokemon);
        }

        var pc = Cobblemon.INSTANCE.getStorage().getPC(player);

        for (Pokemon pokemon : pc) {
            if (pokemon == null) {
                continue;
            }

            if (!isDeadForPlayer(player, pokemon)) {
                continue;
            }

            keepDeadPokemonAtZeroHealth(pokemon);
        }
    }

    private void keepDeadPokemonAtZeroHealth(Pokemon pokemon) {
        if (pokemon == null) {
            return;
        }

        if (pokemon.getCurrentHealth() != 0) {
            pokemon.setCurrentHealth(0);
        }
    }

    /**
     * Each guard repeats checks made by callers, so the method can be called directly and still
     * never fails a run during battle or twice.
     */
    private void checkNuzlockeFailed(class_3222 player) {
        if (player == null || !hasChosenStarter(player) || shouldSkipFailureEnforcement(player)) {
            return;
        }

        /*
         * Never resolve a Nuzlocke loss in the middle of a battle.
         */
        if (isPlayerInBattle(player)) {
            return;
        }

        if (NuzlockeDeathData.isRunFailed(player)) {
            return;
        }

        if (hasAnyUsablePokemon(player)) {
            return;
        }

        NuzlockeDeathData.setRunFailed(player, true);

        if (CobblemonRandomizerConfig.announceDeathsInChat()) {
            player.method_43496(
                    class_2561.method_43471("message.cobblemon_randomizer.nuzlocke.failed")
                            .method_27692(class_124.field_1061)
            );
        }

        // The hardcore path runs only when the server-side flag read here is set, after the run is
        // already recorded as failed.
        if (player.field_13995.method_3754()) {
            failHardcoreWorld(player);
        }
    }

    private void failHardcoreWorld(class_3222 player) {
        if (player == null || !player.method_5805() || shouldSkipFailureEnforcement(player)) {
            return;
        }

        if (CobblemonRandomizerConfig.announceDeathsInChat()) {
            player.method_43496(
                    class_2561.method_43471("message.cobblemon_randomizer.nuzlocke.hardcore_failed")
                            .method_27692(class_124.field_1079)
            );
        }

        // Float.MAX_VALUE is passed as the amount together with the player's damage-source value,
        // so no finite health can withstand it.
        player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
    }

    /**
     * A Pokemon counts as usable only if neither dead record marks it; current health is not
     * checked. The method returns on the first usable Pokemon in the party, then the PC, so empty
     * storage fails the run.
     */
    private boolean hasAnyUsablePokemon(class_3222 player) {
        var party = Cobblemon.INSTANCE.getStorage().getParty(player);

        for (Pokemon pokemon : party) {
            if (pokemon == null) {
                continue;
            }

            if (!isDeadForPlayer(player, pokemon)) {
                return true;
            }
        }

        var pc = Cobblemon.INSTANCE.getStorage().getPC(player);

        for (Pokemon pokemon : pc) {
            if (pokemon == null) {
                continue;
            }

            if (!isDeadForPlayer(player, pokemon)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A Pokemon counts as dead if it carries the dead flag itself or the player's own record lists
     * it.
     */
    private boolean isDeadForPlayer(class_3222 player, Pokemon pokemon) {
        return NuzlockeDeathData.isDead(pokemon)
                || NuzlockeDeathData.playerHasDeadPokemon(player, pokemon);
    }

    private void notifyTradeBlocked(TradeEvent.Pre event) {
        notifyTradeParticipant(event.getTradeParticipant1());
        notifyTradeParticipant(event.getTradeParticipant2());
    }

    /**
     * Only player participants are notified; other participant types are skipped.
     */
    private void notifyTradeParticipant(TradeParticipant participant) {
        if (!(participant instanceof PlayerTradeParticipant playerTradeParticipant)) {
            return;
        }

        playerTradeParticipant.getPlayer().method_43496(
                class_2561.method_43471("message.cobblemon_randomizer.nuzlocke.trade_blocked")
                        .method_27692(class_124.field_1061)
        );
    }
}
