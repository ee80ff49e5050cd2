/*
 * Uses a challenge journal as the player and inspects the written book the item stores into that
 * same stack. Page two holds one clickable line per section, and each click value is that
 * section's page number. The tests follow those links and check the first line of each target
 * page, first with no data and then with sections long enough to spill onto more pages.
 */
package com.calrelia.cobblemonrandomizer.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrelia.cobblemonrandomizer.TestHost;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeData;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3895;
import net.minecraft.class_9302;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeJournalItemTest {
    /**
     * Expected first lines of the pages the contents links point to, in link order.
     */
    private static final List<String> SECTIONS = List.of("Challenge Intro", "Table of Contents", "Rules I", "Run Status",
            "Available Targets", "Locked Until Tomorrow", "Failed Challenges", "Completed Challenges", "Fallen Pokémon");

    @TempDir
    Path gameDir;

    private class_9302 read(TestHost host) {
        class_1799 journal = TestHost.stack("challenge_journal", 1);
        host.use(journal);
        // Reads the book content back from the stack that was just used, not from a fresh one.
        return journal.method_57824(class_9334.field_49606);
    }

    private static List<Integer> links(class_9302 book) {
        List<Integer> pages = new ArrayList<>();
        for (class_2561 line : book.pages().get(1).raw().method_10855()) {
            class_2558 click = line.method_10866().method_10970();
            if (click != null) {
                // Every clickable line on the second page must carry this same action, and its
                // value must parse as a page number.
                assertEquals(class_2558.class_2559.field_11748, click.method_10845());
                pages.add(Integer.parseInt(click.method_10844()));
            }
        }
        return pages;
    }

    private static String title(class_9302 book, int page) {
        // Links are 1-based page numbers, hence the minus one; a page's title is its text up to
        // the first line break.
        return book.pages().get(page - 1).raw().getString().split("\n")[0];
    }

    private static void challenges(TestHost host, String kind, int count, Consumer<class_2960> then) {
        for (int i = 0; i < count; i++) {
            class_2960 biome = class_2960.method_60655("test", kind + i);
            // Each biome is test:<kind><i>, with target oddish on day 0; the callback then sets
            // its status.
            BiomeChallengeData.assignChallenge(host.player, biome, class_2960.method_60654("cobblemon:oddish"), 0);
            then.accept(biome);
        }
    }

    @Test
    void usedJournalWritesTheBookOpensItAndLinksItsSections() {
        TestHost host = new TestHost(gameDir);

        class_9302 book = read(host);

        // Using the journal sends exactly one packet to the player, built for the main hand.
        assertEquals(List.of(new class_3895(class_1268.field_5808)), host.player.field_13987.sentPackets);
        assertEquals(14, book.pages().size());
        // With no data, Available Targets through Fallen Pokémon take one page each, pages 10 to
        // 14.
        assertEquals(List.of(1, 2, 3, 9, 10, 11, 12, 13, 14), links(book));
        assertEquals(SECTIONS, links(book).stream().map(page -> title(book, page)).toList());
        List<class_2561> tooltip = new ArrayList<>();
        TestHost.stack("challenge_journal", 1).method_7909().method_7851(null, null, tooltip, null);
        assertEquals("Use to read your challenges, rules and fallen Pokémon.", tooltip.get(0).getString());
    }

    @Test
    void fullSectionsContinueOnNumberedPagesAndShiftLaterLinks() {
        TestHost host = new TestHost(gameDir);
        challenges(host, "available", 3, biome -> { });
        challenges(host, "locked", 1, biome -> BiomeChallengeData.markFailed(host.player, biome, "FAINTED", 0, true));
        challenges(host, "failed", 3, biome -> BiomeChallengeData.markFailed(host.player, biome, "FLED", 0, false));
        challenges(host, "caught", 5, biome -> BiomeChallengeData.markCaught(host.player, biome, class_2960.method_60654("cobblemon:oddish"), 0));
        for (int i = 0; i < 6; i++) {
            NuzlockeDeathData.addDeadPokemon(host.player, UUID.randomUUID());
        }

        class_9302 book = read(host);

        // Four sections spill onto one extra page each (available, failed, completed, fallen),
        // while the single locked entry fits one page: 14 + 4 = 18.
        assertEquals(18, book.pages().size());
        // Each extra page pushes every later link up by one; for example, Locked Until Tomorrow
        // moves from 11 to 12 and Fallen Pokémon from 14 to 17.
        assertEquals(List.of(1, 2, 3, 9, 10, 12, 13, 15, 17), links(book));
        assertEquals(SECTIONS, links(book).stream().map(page -> title(book, page)).toList());
        // Continuation pages repeat the section title followed by their page number within the
        // section.
        assertEquals(List.of("Available Targets 2", "Failed Challenges 2", "Completed Challenges 2", "Fallen Pokémon 2"),
                List.of(title(book, 11), title(book, 14), title(book, 16), title(book, 18)));
    }
}
