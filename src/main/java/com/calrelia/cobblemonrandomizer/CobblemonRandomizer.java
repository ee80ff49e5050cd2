/*
 * Sets the mod up once at game start. It reads the rule switches from disk first, then adds the
 * challenge token and challenge journal items to the item registry under the mod's namespace. It
 * hooks a callback that adds the command tree whenever a command dispatcher is built, and creates
 * the Nuzlocke services. The death service and the encounter failure service also run their
 * periodic checks from one end-of-tick callback, in that order.
 */
package com.calrelia.cobblemonrandomizer;

import com.calrelia.cobblemonrandomizer.command.CobblemonRandomizerCommands;
import com.calrelia.cobblemonrandomizer.config.CobblemonRandomizerConfig;
import com.calrelia.cobblemonrandomizer.item.ChallengeJournalItem;
import com.calrelia.cobblemonrandomizer.item.ChallengeTokenItem;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathService;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeCaptureService;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeEncounterFailureService;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric main entrypoint: loads the config, registers the two items and the commands, and starts the
 * services that enforce the Nuzlocke rules.
 */
public final class CobblemonRandomizer implements ModInitializer {
    /**
     * Namespace of both item ids and the logger name; TestHost.stack looks the items up under this
     * namespace.
     */
    public static final String MOD_ID = "cobblemon_randomizer";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Until this runs, the switch table is empty and every switch reads as on. Loading first
        // lets the file's values apply to everything set up below.
        CobblemonRandomizerConfig.load();

        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(MOD_ID, "challenge_token"),
                new ChallengeTokenItem(new class_1792.class_1793()));
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(MOD_ID, "challenge_journal"),
                new ChallengeJournalItem(new class_1792.class_1793()));

        // The tree is added when the callback fires with a dispatcher, not at this point.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                CobblemonRandomizerCommands.register(dispatcher));

        // The service constructors subscribe to Cobblemon's events; the two with periodic checks are
        // also driven from the end of each server tick.
        NuzlockeDeathService deathService = new NuzlockeDeathService();
        new BiomeChallengeCaptureService();
        BiomeChallengeEncounterFailureService encounterFailureService = new BiomeChallengeEncounterFailureService();
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            deathService.onServerTick(server);
            encounterFailureService.onServerTick(server);
        });

        LOGGER.info("Cobblemon Randomizer initialized.");
    }
}
