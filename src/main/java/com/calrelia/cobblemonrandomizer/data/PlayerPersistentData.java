/*
 * Keeps this mod's per-player data in one tag file per player under the server's save directory.
 * Every public call reads the whole file from disk, and each change writes the whole file back, so
 * nothing is cached between calls. Plain long values share one root under SimpleValues and go
 * through the same getRoot and putRoot path. A null player or a null or blank key makes each call
 * do nothing, returning an empty tag or the fallback.
 */
package com.calrelia.cobblemonrandomizer.data;

import com.calrelia.cobblemonrandomizer.CobblemonRandomizer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.class_5218;

public final class PlayerPersistentData {
    /**
     * A putRoot call with this key replaces every value that getLong and putLong share.
     */
    private static final String SIMPLE_VALUES_TAG = "SimpleValues";

    private PlayerPersistentData() {
    }

    public static class_2487 getRoot(class_3222 player, String rootKey) {
        if (player == null || rootKey == null || rootKey.isBlank()) {
            return new class_2487();
        }

        class_2487 playerData = readPlayerData(player);
        // The tag is read fresh from disk on each call, so edits to the returned tag are kept only
        // if they are passed back through putRoot.
        return playerData.method_10562(rootKey).method_10553();
    }

    public static void putRoot(class_3222 player, String rootKey, class_2487 root) {
        if (player == null || rootKey == null || rootKey.isBlank()) {
            return;
        }

        class_2487 playerData = readPlayerData(player);
        // A null root stores an empty tag and keeps the key; removeRoot is what deletes it.
        playerData.method_10566(rootKey, root == null ? new class_2487() : root.method_10553());
        writePlayerData(player, playerData);
    }

    public static void removeRoot(class_3222 player, String rootKey) {
        if (player == null || rootKey == null || rootKey.isBlank()) {
            return;
        }

        class_2487 playerData = readPlayerData(player);
        playerData.method_10551(rootKey);
        writePlayerData(player, playerData);
    }

    public static long getLong(class_3222 player, String key, long fallback) {
        if (player == null || key == null || key.isBlank()) {
            return fallback;
        }

        class_2487 values = getRoot(player, SIMPLE_VALUES_TAG);
        return values.method_10545(key) ? values.method_10537(key) : fallback;
    }

    public static void putLong(class_3222 player, String key, long value) {
        if (player == null || key == null || key.isBlank()) {
            return;
        }

        // Each call costs two disk reads and one write: getRoot here, and another read inside
        // putRoot before it rewrites the whole file.
        class_2487 values = getRoot(player, SIMPLE_VALUES_TAG);
        values.method_10544(key, value);
        putRoot(player, SIMPLE_VALUES_TAG, values);
    }

    private static class_2487 readPlayerData(class_3222 player) {
        Path path = playerDataPath(player);
        if (!Files.exists(path)) {
            return new class_2487();
        }

        try {
            class_2487 tag = class_2507.method_10633(path);
            return tag == null ? new class_2487() : tag;
        } catch (IOException exception) {
            // The unreadable file is moved aside, so the next save does not replace what it still holds.
            try {
                // The file is renamed to, for example, <id>.dat_corrupted_ followed by the current
                // epoch milliseconds. If the move also fails, the file stays in place and the next
                // write overwrites it.
                Files.move(path, path.resolveSibling(path.getFileName() + "_corrupted_" + System.currentTimeMillis()));
            } catch (IOException moveException) {
                exception.addSuppressed(moveException);
            }
            CobblemonRandomizer.LOGGER.error("Failed to read Cobblemon Randomizer player data for {}.",
                    player.method_7334().getName(),
                    exception);
            // Callers carry on with empty data, so a following put writes a file holding only the
            // new key.
            return new class_2487();
        }
    }

    private static void writePlayerData(class_3222 player, class_2487 data) {
        Path path = playerDataPath(player);

        try {
            Files.createDirectories(path.getParent());
            class_2507.method_10630(data == null ? new class_2487() : data, path);
        } catch (IOException exception) {
            CobblemonRandomizer.LOGGER.error("Failed to save Cobblemon Randomizer player data for {}.",
                    player.method_7334().getName(),
                    exception);
        }
    }

    private static Path playerDataPath(class_3222 player) {
        Path worldRoot = player.field_13995.method_27050(class_5218.field_24188);
        return worldRoot.resolve("data")
                .resolve("cobblemon_randomizer")
                .resolve("player_data")
                .resolve(player.method_5667() + ".dat");
    }
}
