/*
 * Keeps a per-player record of biome challenges, each pairing a biome with an assigned species, in
 * PlayerPersistentData under a fixed root tag, with one entry per biome id string inside a
 * Challenges child. The writers (assignChallenge, markCaught, markFailed and
 * refreshExpiredFailures) each follow the same steps: read the root, change the biome entry, put
 * the Challenges child back and store the root through putRoot. Readers turn the entries into
 * ChallengeRecord values through readChallengeRecord. A challenge starts as ASSIGNED and moves to
 * CAUGHT, FAILED_TODAY or FAILED_PERMANENTLY, and refreshExpiredFailures turns FAILED_TODAY back
 * into ASSIGNED on a later day. Species ids with a blank namespace are compared as if their
 * namespace were cobblemon.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import com.calrelia.cobblemonrandomizer.data.PlayerPersistentData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class BiomeChallengeData {
    /**
     * Key passed to PlayerPersistentData getRoot, putRoot and removeRoot, so clearAll drops every
     * challenge at once.
     */
    private static final String ROOT_TAG = "CobblemonRandomizerBiomeChallenges";
    private static final String CHALLENGES_TAG = "Challenges";

    private static final String ASSIGNED_SPECIES_TAG = "AssignedSpecies";
    private static final String STATUS_TAG = "Status";
    private static final String ASSIGNED_DAY_TAG = "AssignedDay";
    private static final String CAUGHT_SPECIES_TAG = "CaughtSpecies";
    private static final String CAUGHT_DAY_TAG = "CaughtDay";
    private static final String FAILED_DAY_TAG = "FailedDay";
    private static final String FAILURE_REASON_TAG = "FailureReason";

    /**
     * Statuses are stored as plain strings; readChallengeRecord treats a missing or blank status
     * as ASSIGNED.
     */
    public static final String STATUS_ASSIGNED = "ASSIGNED";
    public static final String STATUS_CAUGHT = "CAUGHT";
    public static final String STATUS_FAILED_TODAY = "FAILED_TODAY";
    public static final String STATUS_FAILED_PERMANENTLY = "FAILED_PERMANENTLY";

    /**
     * Reasons callers pass to markFailed; markFailed stores a null reason as an empty string.
     */
    public static final String FAILURE_REASON_FAINTED = "FAINTED";
    public static final String FAILURE_REASON_FLED = "FLED";

    private BiomeChallengeData() {}

    /**
     * Returns null for a null argument, for a biome with no entry, or when readChallengeRecord
     * rejects the stored entry.
     */
    public static ChallengeRecord getChallenge(class_3222 player, class_2960 biomeId) {
        if (player == null || biomeId == null) {
            return null;
        }

        class_2487 challenges = getChallenges(player);
        String biomeKey = biomeId.toString();

        if (!challenges.method_10545(biomeKey)) {
            return null;
        }

        class_2487 challengeTag = challenges.method_10562(biomeKey);
        return readChallengeRecord(biomeKey, challengeTag);
    }

    public static List<ChallengeRecord> getAllChallenges(class_3222 player) {
        if (player == null) {
            return List.of();
        }

        class_2487 challenges = getChallenges(player);
        List<ChallengeRecord> records = new ArrayList<>();

        // Entries whose key does not parse as an id, or whose assigned species is blank, come back
        // null and are skipped.
        for (String biomeKey : challenges.method_10541()) {
            ChallengeRecord record = readChallengeRecord(biomeKey, challenges.method_10562(biomeKey));

            if (record != null) {
                records.add(record);
            }
        }

        // Orders by assigned day, then by biome id text; for example, b on day 3, a on day 3 and c
        // on day 1 sort as c, a, b, which makes the list order stable across reads.
        records.sort(Comparator
                .comparingLong(ChallengeRecord::assignedDay)
                .thenComparing(record -> record.biomeId().toString()));

        return records;
    }

    /**
     * A null player gives an empty set, because getAllChallenges returns an empty list for it.
     */
    public static Set<class_2960> getAllAssignedSpecies(class_3222 player) {
        Set<class_2960> speciesIds = new HashSet<>();

        for (ChallengeRecord record : getAllChallenges(player)) {
            speciesIds.add(normalizeSpeciesId(record.assignedSpeciesId()));
        }

        return speciesIds;
    }

    public static boolean hasAssignedSpecies(class_3222 player, class_2960 speciesId) {
        // Both sides are normalized, so an id with a blank namespace matches the same path stored
        // under cobblemon.
        return getAllAssignedSpecies(player).contains(normalizeSpeciesId(speciesId));
    }

    /**
     * Replaces any existing entry for the biome whatever its status, which also drops earlier
     * caught fields; the returned record is built directly to match the tag, with caught species
     * "" and caught day -1.
     */
    public static ChallengeRecord assignChallenge(
            class_3222 player,
            class_2960 biomeId,
            class_2960 assignedSpeciesId,
            long day
    ) {
        if (player == null || biomeId == null || assignedSpeciesId == null) {
            return null;
        }

        // The Challenges child is changed and then put back into the root before putRoot, so the
        // edit is stored with the player.
        class_2487 root = getRoot(player);
        class_2487 challenges = root.method_10562(CHALLENGES_TAG);
        class_2960 normalizedSpeciesId = normalizeSpeciesId(assignedSpeciesId);

        class_2487 challengeTag = new class_2487();
        challengeTag.method_10582(ASSIGNED_SPECIES_TAG, normalizedSpeciesId.toString());
        challengeTag.method_10582(STATUS_TAG, STATUS_ASSIGNED);
        challengeTag.method_10544(ASSIGNED_DAY_TAG, day);
        // A failed day of -1 means no failure; refreshExpiredFailures skips negative failed days.
        challengeTag.method_10544(FAILED_DAY_TAG, -1L);
        challengeTag.method_10582(FAILURE_REASON_TAG, "");

        challenges.method_10566(biomeId.toString(), challengeTag);
        root.method_10566(CHALLENGES_TAG, challenges);
        PlayerPersistentData.putRoot(player, ROOT_TAG, root);

        return new ChallengeRecord(
                biomeId,
                normalizedSpeciesId.toString(),
                STATUS_ASSIGNED,
                day,
                "",
                -1L,
                -1L,
                ""
        );
    }

    /**
     * Counts only ASSIGNED challenges, so failed or caught ones are never returned here.
     */
    public static ChallengeRecord getOldestActiveChallengeForSpecies(class_3222 player, class_2960 speciesId) {
        return getOldestChallengeForSpecies(
                player,
                speciesId,
                Set.of(STATUS_ASSIGNED)
        );
    }

    /**
     * Counts every status except CAUGHT, so FAILED_TODAY and FAILED_PERMANENTLY entries can be
     * returned; it uses the same day-then-biome tie-break as getOldestChallengeForSpecies.
     */
    public static ChallengeRecord getOldestIncompleteChallengeForSpecies(class_3222 player, class_2960 speciesId) {
        class_2960 normalizedSpeciesId = normalizeSpeciesId(speciesId);
        ChallengeRecord oldest = null;

        for (ChallengeRecord record : getAllChallenges(player)) {
            if (STATUS_CAUGHT.equals(record.status())) {
                continue;
            }

            if (!normalizeSpeciesId(record.assignedSpeciesId()).equals(normalizedSpeciesId)) {
                continue;
            }

            if (oldest == null) {
                oldest = record;
                continue;
            }

            // For example, with a record from day 4 already held, a match from day 2 replaces it,
            // while a second day-4 match replaces it only if its biome id sorts lower.
            if (record.assignedDay() < oldest.assignedDay()) {
                oldest = record;
                continue;
            }

            if (record.assignedDay() == oldest.assignedDay()
                    && record.biomeId().toString().compareTo(oldest.biomeId().toString()) < 0) {
                oldest = record;
            }
        }

        return oldest;
    }

    /**
     * True as soon as any challenge is ASSIGNED; failed challenges do not count.
     */
    public static boolean hasAnyActiveChallenge(class_3222 player) {
        for (ChallengeRecord record : getAllChallenges(player)) {
            if (isActive(record)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any challenge is not CAUGHT, including failed ones.
     */
    public static boolean hasAnyIncompleteChallenge(class_3222 player) {
        for (ChallengeRecord record : getAllChallenges(player)) {
            if (!STATUS_CAUGHT.equals(record.status())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when the biome has no entry; otherwise it sets CAUGHT whatever the previous
     * status was, clears the failure day and reason, and returns the record read back from the
     * updated tag.
     */
    public static ChallengeRecord markCaught(
            class_3222 player,
            class_2960 biomeId,
            class_2960 caughtSpeciesId,
            long day
    ) {
        if (player == null || biomeId == null || caughtSpeciesId == null) {
            return null;
        }

        class_2487 root = getRoot(player);
        class_2487 challenges = root.method_10562(CHALLENGES_TAG);
        String biomeKey = biomeId.toString();

        if (!challenges.method_10545(biomeKey)) {
            return null;
        }

        class_2487 challengeTag = challenges.method_10562(biomeKey);
        challengeTag.method_10582(STATUS_TAG, STATUS_CAUGHT);
        challengeTag.method_10582(CAUGHT_SPECIES_TAG, normalizeSpeciesId(caughtSpeciesId).toString());
        challengeTag.method_10544(CAUGHT_DAY_TAG, day);
        challengeTag.method_10544(FAILED_DAY_TAG, -1L);
        challengeTag.method_10582(FAILURE_REASON_TAG, "");

        challenges.method_10566(biomeKey, challengeTag);
        root.method_10566(CHALLENGES_TAG, challenges);
        PlayerPersistentData.putRoot(player, ROOT_TAG, root);

        return readChallengeRecord(biomeKey, challengeTag);
    }

    public static ChallengeRecord markFailed(
            class_3222 player,
            class_2960 biomeId,
            String failureReason,
            long day,
            boolean allowRetry
    ) {
        if (player == null || biomeId == null) {
            return null;
        }

        class_2487 root = getRoot(player);
        class_2487 challenges = root.method_10562(CHALLENGES_TAG);
        String biomeKey = biomeId.toString();

        if (!challenges.method_10545(biomeKey)) {
            return null;
        }

        class_2487 challengeTag = challenges.method_10562(biomeKey);

        // A caught challenge is returned unchanged and nothing is stored.
        if (STATUS_CAUGHT.equals(challengeTag.method_10558(STATUS_TAG))) {
            return readChallengeRecord(biomeKey, challengeTag);
        }

        // allowRetry picks FAILED_TODAY, which refreshExpiredFailures can undo, or
        // FAILED_PERMANENTLY, which only assignChallenge or markCaught overwrite.
        challengeTag.method_10582(STATUS_TAG, allowRetry ? STATUS_FAILED_TODAY : STATUS_FAILED_PERMANENTLY);
        challengeTag.method_10544(FAILED_DAY_TAG, day);
        challengeTag.method_10582(FAILURE_REASON_TAG, failureReason == null ? "" : failureReason);

        challenges.method_10566(biomeKey, challengeTag);
        root.method_10566(CHALLENGES_TAG, challenges);
        PlayerPersistentData.putRoot(player, ROOT_TAG, root);

        return readChallengeRecord(biomeKey, challengeTag);
    }

    /**
     * Returns only the records it restored, so callers can notify the player about each one.
     */
    public static List<ChallengeRecord> refreshExpiredFailures(class_3222 player, long currentDay) {
        if (player == null) {
            return List.of();
        }

        class_2487 root = getRoot(player);
        class_2487 challenges = root.method_10562(CHALLENGES_TAG);
        List<ChallengeRecord> refreshed = new ArrayList<>();
        boolean changed = false;

        // Iterates over a copy of the key set because each entry is put back into challenges
        // inside the loop.
        for (String biomeKey : new ArrayList<>(challenges.method_10541())) {
            class_2487 challengeTag = challenges.method_10562(biomeKey);
            String status = challengeTag.method_10558(STATUS_TAG);
            long failedDay = challengeTag.method_10545(FAILED_DAY_TAG)
                    ? challengeTag.method_10537(FAILED_DAY_TAG)
                    : -1L;

            // Restores only FAILED_TODAY entries failed on an earlier day: failed on day 5, the
            // entry stays failed while currentDay is 5 and becomes ASSIGNED when currentDay is 6.
            if (!STATUS_FAILED_TODAY.equals(status) || failedDay < 0L || failedDay >= currentDay) {
                continue;
            }

            challengeTag.method_10582(STATUS_TAG, STATUS_ASSIGNED);
            challengeTag.method_10544(FAILED_DAY_TAG, -1L);
            challengeTag.method_10582(FAILURE_REASON_TAG, "");
            challenges.method_10566(biomeKey, challengeTag);

            ChallengeRecord record = readChallengeRecord(biomeKey, challengeTag);

            if (record != null) {
                refreshed.add(record);
            }

            changed = true;
        }

        // Stores the root only when at least one entry changed, so calls with nothing to do write
        // nothing.
        if (changed) {
            root.method_10566(CHALLENGES_TAG, challenges);
            PlayerPersistentData.putRoot(player, ROOT_TAG, root);
        }

        return refreshed;
    }

    public static boolean isActive(ChallengeRecord record) {
        return record != null && STATUS_ASSIGNED.equals(record.status());
    }

    public static boolean isFailedToday(ChallengeRecord record) {
        return record != null && STATUS_FAILED_TODAY.equals(record.status());
    }

    public static boolean isPermanentlyFailed(ChallengeRecord record) {
        return record != null && STATUS_FAILED_PERMANENTLY.equals(record.status());
    }

    public static void clearAll(class_3222 player) {
        if (player == null) {
            return;
        }

        PlayerPersistentData.removeRoot(player, ROOT_TAG);
    }

    /**
     * Linear scan over the sorted list that keeps the earliest assigned day and, on ties, the
     * lower biome id; returns null when nothing matches.
     */
    private static ChallengeRecord getOldestChallengeForSpecies(
            class_3222 player,
            class_2960 speciesId,
            Set<String> statuses
    ) {
        class_2960 normalizedSpeciesId = normalizeSpeciesId(speciesId);
        ChallengeRecord oldest = null;

        for (ChallengeRecord record : getAllChallenges(player)) {
            if (!statuses.contains(record.status())) {
                continue;
            }

            if (!normalizeSpeciesId(record.assignedSpeciesId()).equals(normalizedSpeciesId)) {
                continue;
            }

            if (oldest == null) {
                oldest = record;
                continue;
            }

            if (record.assignedDay() < oldest.assignedDay()) {
                oldest = record;
                continue;
            }

            if (record.assignedDay() == oldest.assignedDay()
                    && record.biomeId().toString().compareTo(oldest.biomeId().toString()) < 0) {
                oldest = record;
            }
        }

        return oldest;
    }

    private static ChallengeRecord readChallengeRecord(String biomeKey, class_2487 challengeTag) {
        // A biome key that does not parse gives null, and the whole record is dropped.
        class_2960 biomeId = class_2960.method_12829(biomeKey);

        if (biomeId == null) {
            return null;
        }

        String assignedSpecies = challengeTag.method_10558(ASSIGNED_SPECIES_TAG);
        String status = challengeTag.method_10558(STATUS_TAG);
        long assignedDay = challengeTag.method_10537(ASSIGNED_DAY_TAG);
        String caughtSpecies = challengeTag.method_10558(CAUGHT_SPECIES_TAG);
        // A missing caught day or failed day reads as -1, the same marker the writers use for
        // "none".
        long caughtDay = challengeTag.method_10545(CAUGHT_DAY_TAG)
                ? challengeTag.method_10537(CAUGHT_DAY_TAG)
                : -1L;
        long failedDay = challengeTag.method_10545(FAILED_DAY_TAG)
                ? challengeTag.method_10537(FAILED_DAY_TAG)
                : -1L;
        String failureReason = challengeTag.method_10558(FAILURE_REASON_TAG);

        // The assigned species is required; without it the entry cannot be matched to a species,
        // so it is rejected.
        if (assignedSpecies == null || assignedSpecies.isBlank()) {
            return null;
        }

        if (status == null || status.isBlank()) {
            status = STATUS_ASSIGNED;
        }

        if (failureReason == null) {
            failureReason = "";
        }

        return new ChallengeRecord(
                biomeId,
                assignedSpecies,
                status,
                assignedDay,
                caughtSpecies,
                caughtDay,
                failedDay,
                failureReason
        );
    }

    private static class_2487 getRoot(class_3222 player) {
        return PlayerPersistentData.getRoot(player, ROOT_TAG);
    }

    private static class_2487 getChallenges(class_3222 player) {
        return getRoot(player).method_10562(CHALLENGES_TAG);
    }

    /**
     * A null id becomes cobblemon:unknown, and a blank namespace is replaced by cobblemon while
     * the path is kept.
     */
    private static class_2960 normalizeSpeciesId(class_2960 speciesId) {
        if (speciesId == null) {
            return class_2960.method_60655("cobblemon", "unknown");
        }

        if (speciesId.method_12836().isBlank()) {
            return class_2960.method_60655("cobblemon", speciesId.method_12832());
        }

        return speciesId;
    }

    /**
     * Snapshot of one stored entry; species are kept as the stored strings and parsed on demand by
     * the accessors below.
     */
    public record ChallengeRecord(
            class_2960 biomeId,
            String assignedSpecies,
            String status,
            long assignedDay,
            String caughtSpecies,
            long caughtDay,
            long failedDay,
            String failureReason
    ) {
        /**
         * If the stored text does not parse, it falls back to an id in the cobblemon namespace
         * using the text as the path.
         */
        public class_2960 assignedSpeciesId() {
            class_2960 parsed = class_2960.method_12829(assignedSpecies);

            if (parsed != null) {
                return parsed;
            }

            return class_2960.method_60655("cobblemon", assignedSpecies);
        }

        /**
         * Returns null while nothing has been caught, since assignChallenge stores no caught
         * species.
         */
        public class_2960 caughtSpeciesId() {
            if (caughtSpecies == null || caughtSpecies.isBlank()) {
                return null;
            }

            class_2960 parsed = class_2960.method_12829(caughtSpecies);

            if (parsed != null) {
                return parsed;
            }

            return class_2960.method_60655("cobblemon", caughtSpecies);
        }
    }
}
