package com.calrelia.cobblemonrandomizer.config;

import com.calrelia.cobblemonrandomizer.CobblemonRandomizer;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Rule switches read from cobblemon_randomizer.properties in Fabric's config folder, one key per
 * method below. A missing file is written with the defaults, and a missing key keeps its default:
 * every switch is on.
 */
public final class CobblemonRandomizerConfig {
    private static final String FILE_NAME = "cobblemon_randomizer.properties";
    /**
     * Used only to write a fresh file. A key read by a method but left out here still defaults to
     * on, but it never appears in the written file. StartTest expects exactly these five.
     */
    private static final String[] KEYS = {
            "enableNuzlockeDeathRule",
            "onlyCountBattleFaints",
            "announceDeathsInChat",
            "preventDeadPokemonTrading",
            "allowRepeatedFailedChallengeAttempts"
    };

    /**
     * Replaced as a whole on each load and never changed in place, so a reader sees either the old
     * set or the new one.
     */
    private static Properties values = new Properties();

    private CobblemonRandomizerConfig() {
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        Properties loaded = new Properties();
        try {
            // An existing file is never rewritten, so a key it lacks is not added and keeps its
            // default of on.
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    loaded.load(reader);
                }
            } else {
                for (String key : KEYS) {
                    loaded.setProperty(key, "true");
                }
                Files.createDirectories(path.getParent());
                try (Writer writer = Files.newBufferedWriter(path)) {
                    loaded.store(writer, "Cobblemon Randomizer rules");
                }
            }
        } catch (IOException exception) {
            CobblemonRandomizer.LOGGER.error("Failed to load Cobblemon Randomizer config {}.", path, exception);
        }
        values = loaded;
    }

    public static boolean enableNuzlockeDeathRule() {
        return get("enableNuzlockeDeathRule");
    }

    public static boolean onlyCountBattleFaints() {
        return get("onlyCountBattleFaints");
    }

    public static boolean announceDeathsInChat() {
        return get("announceDeathsInChat");
    }

    public static boolean preventDeadPokemonTrading() {
        return get("preventDeadPokemonTrading");
    }

    /** On: a fainted or fled target locks only for the day. Off: the challenge fails for good. */
    public static boolean allowRepeatedFailedChallengeAttempts() {
        return get("allowRepeatedFailedChallengeAttempts");
    }

    private static boolean get(String key) {
        // Only "true" counts as on, in any letter case and after trimming. "yes" or "1" turns a
        // switch off, while a missing key stays on.
        return Boolean.parseBoolean(values.getProperty(key, "true").trim());
    }
}
