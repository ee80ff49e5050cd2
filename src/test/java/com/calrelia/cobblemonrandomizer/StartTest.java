/*
 * Starts a host on an empty game folder and checks what the entrypoint leaves behind: both items
 * can be found by id and have their own classes, there is a cobblemonrandomizer command root, and
 * a default config file exists.
 */
package com.calrelia.cobblemonrandomizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.calrelia.cobblemonrandomizer.item.ChallengeJournalItem;
import com.calrelia.cobblemonrandomizer.item.ChallengeTokenItem;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void entrypointRegistersItemsCommandsAndWritesDefaultConfig() throws Exception {
        TestHost host = new TestHost(gameDir);

        assertInstanceOf(ChallengeTokenItem.class, TestHost.stack("challenge_token", 1).method_7909());
        assertInstanceOf(ChallengeJournalItem.class, TestHost.stack("challenge_journal", 1).method_7909());
        assertNotNull(host.server.getDispatcher().getRoot().getChild("cobblemonrandomizer"));
        // Both roots give the same feedback, which shows that crandomizer reaches the same command
        // tree.
        assertEquals(host.run(host.player, 0, "cobblemonrandomizer run_status"),
                host.run(host.player, 0, "crandomizer run_status"));

        Properties config = new Properties();
        try (Reader reader = Files.newBufferedReader(gameDir.resolve("config/cobblemon_randomizer.properties"))) {
            config.load(reader);
        }
        // No file existed, so the defaults were written: five keys, each set to true.
        assertEquals(5, config.size());
        config.values().forEach(value -> assertEquals("true", value));
    }
}
