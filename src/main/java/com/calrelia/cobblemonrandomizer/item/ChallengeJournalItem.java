/*
 * Builds a read-only challenge journal for a server player each time the item is used, drawing on
 * the biome challenge records, the fallen Pokémon list and the player's party and PC, and opens it
 * as a book. createJournalContent first computes every section's starting page from the record
 * counts, then appends pages in exactly that order. The clickable table of contents stays correct
 * only while each add*Pages helper produces the number of pages that pageCount predicts. The
 * content is a snapshot stored on the stack, and nothing updates it until the item is used again.
 */
package com.calrelia.cobblemonrandomizer.item;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.calrelia.cobblemonrandomizer.nuzlocke.NuzlockeDeathData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeData;
import com.calrelia.cobblemonrandomizer.nuzlocke.encounter.BiomeChallengeEncounterFailureService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3895;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

public final class ChallengeJournalItem extends class_1792 {
    /**
     * Entries per page for the three target sections. Both pageCount and addTargetChallengePages
     * use it, and the contents page numbers match only while they share it.
     */
    private static final int TARGET_ENTRIES_PER_PAGE = 2;
    private static final int COMPLETED_ENTRIES_PER_PAGE = 4;
    private static final int FALLEN_ENTRIES_PER_PAGE = 5;
    /**
     * Must equal the number of pages addRulePages adds, which is six. The Run Status page number
     * is derived from it.
     */
    private static final int RULE_PAGE_COUNT = 6;

    public ChallengeJournalItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);

        // On the client side nothing is built; the stored content and the opened book come only
        // from the server branch.
        if (world.method_8608()) {
            return class_1271.method_22427(stack);
        }

        if (player instanceof class_3222 serverPlayer) {
            // Content is regenerated and set on the stack on every use, replacing the earlier
            // journal, before the packet that opens it is sent.
            stack.method_57379(class_9334.field_49606, createJournalContent(serverPlayer));
            serverPlayer.field_13987.method_14364(new class_3895(hand));
            return class_1271.method_22427(stack);
        }

        // A player that is not a server player gets the other result and no journal.
        return class_1271.method_22430(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // The tooltip is one fixed translated line, the same for every stack.
        tooltip.add(class_2561.method_43471("tooltip.cobblemon_randomizer.challenge_journal")
                .method_27692(class_124.field_1080));
    }

    private static class_9302 createJournalContent(class_3222 player) {
        // Called before the challenge records are fetched, so whatever it changes for this player
        // shows up in the lists below.
        BiomeChallengeEncounterFailureService.notifyExpiredFailures(player);

        List<class_9262<class_2561>> pages = new ArrayList<>();
        List<BiomeChallengeData.ChallengeRecord> challenges = BiomeChallengeData.getAllChallenges(player);
        // Records whose status matches none of these four strings appear in no section, but they
        // still count toward Total unlocks.
        List<BiomeChallengeData.ChallengeRecord> availableTargets = getChallengesByStatus(challenges, "ASSIGNED");
        List<BiomeChallengeData.ChallengeRecord> lockedTargets = getChallengesByStatus(challenges, "FAILED_TODAY");
        List<BiomeChallengeData.ChallengeRecord> failedChallenges = getChallengesByStatus(challenges, "FAILED_PERMANENTLY");
        List<BiomeChallengeData.ChallengeRecord> completedChallenges = getChallengesByStatus(challenges, "CAUGHT");
        List<NuzlockeDeathData.FallenPokemonRecord> fallenPokemon = NuzlockeDeathData.getFallenPokemon(player);

        // Section sizes in pages. An empty section still takes one page, matching the placeholder
        // the add helpers write. The fallen section comes last, so its size is never needed.
        int availablePageCount = pageCount(availableTargets.size(), TARGET_ENTRIES_PER_PAGE);
        int lockedPageCount = pageCount(lockedTargets.size(), TARGET_ENTRIES_PER_PAGE);
        int failedPageCount = pageCount(failedChallenges.size(), TARGET_ENTRIES_PER_PAGE);
        int completedPageCount = pageCount(completedChallenges.size(), COMPLETED_ENTRIES_PER_PAGE);

        // Book pages are numbered from 1. With six rule pages, Run Status is page 9 and Available
        // Targets is page 10. With 3 available targets (2 pages) and none locked, Locked starts at
        // 12 and Failed at 13.
        int introPage = 1;
        int contentsPage = 2;
        int rulesPage = 3;
        int runStatusPage = rulesPage + RULE_PAGE_COUNT;
        int availablePage = runStatusPage + 1;
        int lockedPage = availablePage + availablePageCount;
        int failedPage = lockedPage + lockedPageCount;
        int completedPage = failedPage + failedPageCount;
        int fallenPage = completedPage + completedPageCount;

        pages.add(page("""
                Challenge Intro

                This journal records your Cobblemon Nuzlocke run.

                Use Challenge Tokens in different biomes to unlock legal target Pokémon.

                Unlocked targets may be caught anywhere, but only during battle."""));

        pages.add(page(createTableOfContents(
                introPage,
                contentsPage,
                rulesPage,
                runStatusPage,
                availablePage,
                lockedPage,
                failedPage,
                completedPage,
                fallenPage
        )));

        // From here on, pages must be added in the same order as the numbers computed above.
        addRulePages(pages);

        // The counts come from the same filtered lists the following sections print, so each total
        // matches its section's entries.
        pages.add(page("Run Status\n\n"
                + "Run state: " + formatRunState(player) + "\n\n"
                + "Usable Pokémon: " + countUsablePokemon(player) + "\n"
                + "Fallen Pokémon: " + fallenPokemon.size() + "\n\n"
                + "Available targets: " + availableTargets.size() + "\n"
                + "Locked until tomorrow: " + lockedTargets.size() + "\n"
                + "Failed challenges: " + failedChallenges.size() + "\n"
                + "Completed challenges: " + completedChallenges.size() + "\n"
                + "Total unlocks: " + challenges.size()));

        addTargetChallengePages(
                pages,
                "Available Targets",
                availableTargets,
                "No available targets.\n\nUse a Challenge Token in a biome to unlock a legal target Pokémon.",
                true
        );

        addTargetChallengePages(
                pages,
                "Locked Until Tomorrow",
                lockedTargets,
                "No targets are locked until tomorrow.",
                true
        );

        addTargetChallengePages(
                pages,
                "Failed Challenges",
                failedChallenges,
                "No challenges have failed permanently.",
                false
        );

        addCompletedChallengePages(pages, completedChallenges);
        addFallenPokemonPages(pages, fallenPokemon);

        // Titled Challenge Journal, with the player's profile name as author and the pages in the
        // order they were built.
        return new class_9302(
                class_9262.method_57137("Challenge Journal"),
                player.method_7334().getName(),
                0,
                pages,
                true
        );
    }

    private static class_2561 createTableOfContents(
            int introPage,
            int contentsPage,
            int rulesPage,
            int runStatusPage,
            int availablePage,
            int lockedPage,
            int failedPage,
            int completedPage,
            int fallenPage
    ) {
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470("Table of Contents\n\n"))
                .method_10852(clickableLine("1. Challenge Intro", introPage))
                .method_10852(clickableLine("2. Table of Contents", contentsPage))
                .method_10852(clickableLine("3. Rules & Tokens", rulesPage))
                .method_10852(clickableLine("4. Run Status", runStatusPage))
                .method_10852(clickableLine("5. Available Targets", availablePage))
                .method_10852(clickableLine("6. Locked Until Tomorrow", lockedPage))
                .method_10852(clickableLine("7. Failed Challenges", failedPage))
                .method_10852(clickableLine("8. Completed Challenges", completedPage))
                .method_10852(clickableLine("9. Fallen Pokémon", fallenPage))
                .method_10852(class_2561.method_43470("\nTap a section to jump to it.\n\nReopen this journal to refresh it."));
    }

    /**
     * The click event carries the 1-based page number as text, and tapping the line jumps to that
     * page.
     */
    private static class_2561 clickableLine(String text, int pageNumber) {
        return class_2561.method_43470(text + "\n")
                .method_27692(class_124.field_1078)
                .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11748,
                        Integer.toString(pageNumber))));
    }

    private static void addRulePages(List<class_9262<class_2561>> pages) {
        pages.add(page("""
                Rules I

                1. Starters are randomized across all available legal Pokémon species.

                2. Your chosen starter is your first legal Pokémon."""));

        pages.add(page("""
                Challenge Tokens

                Craft Challenge Tokens and right-click while standing in a biome to unlock that biome's legal target.

                Survival use consumes the token when a new target is unlocked."""));

        pages.add(page("""
                Biome Target Unlocks

                Each biome can unlock one target for your run.

                The biome chooses the target, but the target Pokémon may be caught anywhere."""));

        pages.add(page("""
                Catching Rules

                You may only catch available target species listed in this journal.

                Target Pokémon must be caught during battle."""));

        pages.add(page("""
                Failure Rules

                If a target Pokémon faints, that target locks for the day.

                If you flee from a target battle, that target locks for the day."""));

        pages.add(page("""
                Run Failure

                Fishing, submerged, surface-water, seafloor, and structure targets are valid.

                If no usable Pokémon remain, the Nuzlocke is failed."""));
    }

    private static void addTargetChallengePages(
            List<class_9262<class_2561>> pages,
            String title,
            List<BiomeChallengeData.ChallengeRecord> records,
            String emptyText,
            boolean includeRetryDetails
    ) {
        // An empty list still yields one page with the empty text, which is why pageCount returns
        // 1 for zero entries.
        if (records.isEmpty()) {
            pages.add(page(title + "\n\n" + emptyText));
            return;
        }

        // The first page uses the bare title and later pages append a number. With 5 records at
        // two per page, the pages are Title (2 entries), Title 2 (2) and Title 3 (1), which are
        // the three pages pageCount(5, 2) reserves.
        StringBuilder builder = new StringBuilder(title).append('\n');
        int entriesOnPage = 0;
        int pageNumber = 1;

        for (BiomeChallengeData.ChallengeRecord record : records) {
            // A page is flushed only when the next record arrives, so the last page, whether
            // partial or full, is added after the loop.
            if (entriesOnPage >= TARGET_ENTRIES_PER_PAGE) {
                pages.add(page(builder.toString()));
                pageNumber++;
                builder = new StringBuilder(title).append(' ').append(pageNumber).append('\n');
                entriesOnPage = 0;
            }

            builder.append('\n')
                    .append(formatBiomeName(record.biomeId())).append('\n')
                    .append("Target: ").append(formatSpeciesName(record.assignedSpeciesId())).append('\n')
                    .append("Status: ").append(formatStatus(record)).append('\n')
                    .append("Day unlocked: ").append(formatDay(record.assignedDay())).append('\n');

            // Lists arrive filtered by status, so only the locked section shows a retry day and
            // only the failed section shows Retry: None. An entry that failed on day 12 shows
            // Retry day: 13.
            if (includeRetryDetails && "FAILED_TODAY".equals(record.status())) {
                builder.append("Retry day: ").append(formatDay(record.failedDay() + 1L)).append('\n');
            } else if (!includeRetryDetails && "FAILED_PERMANENTLY".equals(record.status())) {
                builder.append("Retry: None\n");
            }

            entriesOnPage++;
        }

        pages.add(page(builder.toString()));
    }

    private static void addCompletedChallengePages(
            List<class_9262<class_2561>> pages,
            List<BiomeChallengeData.ChallengeRecord> records
    ) {
        if (records.isEmpty()) {
            pages.add(page("""
                    Completed Challenges

                    No completed challenges yet.

                    Catch an available target to complete its unlock."""));
            return;
        }

        StringBuilder builder = new StringBuilder("Completed Challenges\n");
        int entriesOnPage = 0;
        int pageNumber = 1;

        for (BiomeChallengeData.ChallengeRecord record : records) {
            if (entriesOnPage >= COMPLETED_ENTRIES_PER_PAGE) {
                pages.add(page(builder.toString()));
                pageNumber++;
                builder = new StringBuilder("Completed Challenges ").append(pageNumber).append('\n');
                entriesOnPage = 0;
            }

            class_2960 caughtSpeciesId = record.caughtSpeciesId();
            // Shows the species actually caught, falling back to the assigned target when no
            // caught species was recorded.
            class_2960 displaySpeciesId = caughtSpeciesId == null ? record.assignedSpeciesId() : caughtSpeciesId;

            builder.append('\n')
                    .append(formatBiomeName(record.biomeId())).append('\n')
                    .append(formatSpeciesName(displaySpeciesId)).append('\n')
                    .append("Caught day: ").append(formatDay(record.caughtDay())).append('\n');

            entriesOnPage++;
        }

        pages.add(page(builder.toString()));
    }

    private static void addFallenPokemonPages(
            List<class_9262<class_2561>> pages,
            List<NuzlockeDeathData.FallenPokemonRecord> records
    ) {
        if (records.isEmpty()) {
            pages.add(page("Fallen Pokémon\n\nNo Pokémon have fallen yet."));
            return;
        }

        StringBuilder builder = new StringBuilder("Fallen Pokémon\n");
        int entriesOnPage = 0;
        int pageNumber = 1;

        for (NuzlockeDeathData.FallenPokemonRecord record : records) {
            // Five names per page. No page count is computed for this section because nothing
            // follows it in the contents.
            if (entriesOnPage >= FALLEN_ENTRIES_PER_PAGE) {
                pages.add(page(builder.toString()));
                pageNumber++;
                builder = new StringBuilder("Fallen Pokémon ").append(pageNumber).append('\n');
                entriesOnPage = 0;
            }

            builder.append('\n')
                    .append(record.name()).append('\n')
                    .append("Day fallen: ").append(formatDay(record.day())).append('\n');

            entriesOnPage++;
        }

        pages.add(page(builder.toString()));
    }

    /**
     * Ceiling division with a minimum of one page: 5 entries at 4 per page gives (5 + 3) / 4 = 2,
     * and 0 entries gives 1.
     */
    private static int pageCount(int entries, int entriesPerPage) {
        if (entries <= 0) {
            return 1;
        }

        return (entries + entriesPerPage - 1) / entriesPerPage;
    }

    private static List<BiomeChallengeData.ChallengeRecord> getChallengesByStatus(
            List<BiomeChallengeData.ChallengeRecord> records,
            String status
    ) {
        List<BiomeChallengeData.ChallengeRecord> filtered = new ArrayList<>();
        for (BiomeChallengeData.ChallengeRecord record : records) {
            // Comparing from the constant side means a record with a null status is left out
            // without an exception.
            if (status.equals(record.status())) {
                filtered.add(record);
            }
        }

        return filtered;
    }

    /**
     * Counts across both the party and the PC, skipping empty slots that come back as null.
     */
    private static int countUsablePokemon(class_3222 player) {
        int count = 0;

        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon pokemon : party) {
            if (pokemon != null && isUsable(player, pokemon)) {
                count++;
            }
        }

        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        for (Pokemon pokemon : pc) {
            if (pokemon != null && isUsable(player, pokemon)) {
                count++;
            }
        }

        return count;
    }

    private static boolean isUsable(class_3222 player, Pokemon pokemon) {
        // A Pokémon counts only if it is not marked dead itself and the player's records do not
        // list it as dead.
        return !NuzlockeDeathData.isDead(pokemon)
                && !NuzlockeDeathData.playerHasDeadPokemon(player, pokemon);
    }

    private static String formatRunState(class_3222 player) {
        // Reports Failed only once the failure has been announced, so a run with zero usable
        // Pokémon can still read Active until then.
        if (NuzlockeDeathData.hasFailureBeenAnnounced(player)) {
            return "Failed";
        }

        return "Active";
    }

    private static class_9262<class_2561> page(String text) {
        return class_9262.method_57137(class_2561.method_43470(text));
    }

    private static class_9262<class_2561> page(class_2561 text) {
        return class_9262.method_57137(text);
    }

    private static String formatSpeciesName(String rawSpeciesId) {
        if (rawSpeciesId == null || rawSpeciesId.isBlank() || "unknown".equals(rawSpeciesId)) {
            return "Unknown";
        }

        class_2960 id = class_2960.method_12829(rawSpeciesId);
        if (id == null) {
            id = class_2960.method_60655("cobblemon", rawSpeciesId);
        }

        return formatSpeciesName(id);
    }

    private static String formatSpeciesName(class_2960 speciesId) {
        // Tries the full identifier first, then the bare path as a species name. If both fail, the
        // path is turned into a readable name.
        Species species = PokemonSpecies.getByIdentifier(speciesId);
        if (species == null) {
            species = PokemonSpecies.getByName(speciesId.method_12832());
        }

        if (species != null) {
            return species.getTranslatedName().getString();
        }

        return formatPath(speciesId.method_12832());
    }

    private static String formatBiomeName(class_2960 biomeId) {
        return formatPath(biomeId.method_12832());
    }

    private static String formatStatus(BiomeChallengeData.ChallengeRecord record) {
        if ("FAILED_TODAY".equals(record.status())) {
            return "Locked until tomorrow";
        }

        if ("FAILED_PERMANENTLY".equals(record.status())) {
            return "Failed";
        }

        if ("CAUGHT".equals(record.status())) {
            return "Completed";
        }

        // Any status other than the three above, ASSIGNED included, reads as Available.
        return "Available";
    }

    private static String formatDay(long day) {
        // Negative days are shown as Unknown; zero and above are printed as they are.
        if (day < 0) {
            return "Unknown";
        }

        return Long.toString(day);
    }

    private static String formatPath(String path) {
        // Hyphens and underscores both split words, and each word gets its first letter
        // capitalised. dark_forest becomes Dark Forest, and snowy--taiga becomes Snowy Taiga
        // because the empty piece between the separators is skipped. The rest of each word is kept
        // unchanged, and an empty path gives an empty string.
        String[] parts = path.replace('-', '_').split("_");
        StringBuilder builder = new StringBuilder();

        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }

            if (!builder.isEmpty()) {
                builder.append(' ');
            }

            builder.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                builder.append(part.substring(1));
            }
        }

        return builder.toString();
    }
}
