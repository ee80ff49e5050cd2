/*
 * Keeps nuzlocke death state in two places: a dead flag inside each Pokémon's own persistent data,
 * and a per-player compound stored through PlayerPersistentData under one root key. That compound
 * holds a string list of dead UUIDs, fallen records keyed by UUID string, and a run-failed flag.
 * Marking a death writes the flag, the UUID and a record, while reading fallen Pokémon merges the
 * records with the bare UUID list. Each writer reads the root, changes it and hands it back
 * through putRoot.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.calrelia.cobblemonrandomizer.data.PlayerPersistentData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3222;

public final class NuzlockeDeathData {
    private static final String PLAYER_ROOT_TAG = "CobblemonRandomizerNuzlocke";
    private static final String DEAD_POKEMON_TAG = "DeadPokemon";
    private static final String FALLEN_POKEMON_TAG = "FallenPokemon";
    private static final String FAILED_ANNOUNCED_TAG = "FailedAnnounced";
    /**
     * Tag name on the Pokémon's own data, separate from the player root, so the mark travels with
     * the Pokémon.
     */
    private static final String POKEMON_DEAD_TAG = "CobblemonRandomizerNuzlockeDead";
    private static final String UUID_TAG = "Uuid";
    private static final String NAME_TAG = "Name";
    private static final String SPECIES_TAG = "Species";
    private static final String DAY_TAG = "Day";

    private NuzlockeDeathData() {
    }

    public static boolean isDead(Pokemon pokemon) {
        if (pokemon == null) {
            return false;
        }
        return pokemon.getPersistentData().method_10577(POKEMON_DEAD_TAG);
    }

    /**
     * With a null owner only the Pokémon's flag is set; no player list or record is written.
     */
    public static void markDead(class_3222 owner, Pokemon pokemon) {
        if (pokemon == null) {
            return;
        }
        pokemon.getPersistentData().method_10556(POKEMON_DEAD_TAG, true);
        if (owner != null) {
            addDeadPokemon(owner, pokemon.getUuid());
            addFallenPokemon(owner, pokemon);
        }
    }

    /**
     * Removes only the Pokémon's flag; the owner's UUID list and fallen record stay, so
     * playerHasDeadPokemon can still return true.
     */
    public static void clearPokemonDeathMark(Pokemon pokemon) {
        if (pokemon == null) {
            return;
        }
        pokemon.getPersistentData().method_10551(POKEMON_DEAD_TAG);
    }

    /**
     * The list is rebuilt from a set, so adding a UUID already present leaves one entry.
     */
    public static void addDeadPokemon(class_3222 player, UUID pokemonUuid) {
        if (player == null || pokemonUuid == null) {
            return;
        }

        class_2487 root = getRoot(player);
        Set<UUID> deadPokemon = getDeadPokemon(player);
        deadPokemon.add(pokemonUuid);
        writeDeadPokemon(root, deadPokemon);
        PlayerPersistentData.putRoot(player, PLAYER_ROOT_TAG, root);
    }

    public static boolean playerHasDeadPokemon(class_3222 player, Pokemon pokemon) {
        if (player == null || pokemon == null) {
            return false;
        }
        return getDeadPokemon(player).contains(pokemon.getUuid());
    }

    public static List<FallenPokemonRecord> getFallenPokemon(class_3222 player) {
        if (player == null) {
            return List.of();
        }

        class_2487 root = getRoot(player);
        List<FallenPokemonRecord> records = new ArrayList<>();
        Set<UUID> recorded = new HashSet<>();

        // Each record's UUID comes from its Uuid string, falling back to the compound key; entries
        // where neither parses are dropped.
        if (root.method_10545(FALLEN_POKEMON_TAG)) {
            class_2487 fallenTag = root.method_10562(FALLEN_POKEMON_TAG);
            for (String key : fallenTag.method_10541()) {
                class_2487 recordTag = fallenTag.method_10562(key);
                UUID uuid = parseUuid(recordTag.method_10558(UUID_TAG));
                if (uuid == null) {
                    uuid = parseUuid(key);
                }
                if (uuid == null) {
                    continue;
                }

                String name = recordTag.method_10558(NAME_TAG);
                String species = recordTag.method_10558(SPECIES_TAG);
                // A missing day becomes -1, and blank names and species get placeholders so every
                // record can be shown.
                long day = recordTag.method_10545(DAY_TAG) ? recordTag.method_10537(DAY_TAG) : -1L;
                if (name == null || name.isBlank()) {
                    name = "Unknown Pokemon";
                }
                if (species == null || species.isBlank()) {
                    species = "unknown";
                }

                recorded.add(uuid);
                records.add(new FallenPokemonRecord(uuid, name, species, day));
            }
        }

        // UUIDs in the dead list without a detailed record still appear, with placeholder name,
        // species and day -1.
        for (UUID uuid : getDeadPokemon(player)) {
            if (!recorded.contains(uuid)) {
                records.add(new FallenPokemonRecord(uuid, "Unknown Pokemon", "unknown", -1L));
            }
        }

        // Sorted by day, then by lowercase name, so entries with day -1 come first.
        records.sort(Comparator.comparingLong(FallenPokemonRecord::day)
                .thenComparing(record -> record.name().toLowerCase()));
        return records;
    }

    public static boolean isRunFailed(class_3222 player) {
        if (player == null) {
            return false;
        }
        return getRoot(player).method_10577(FAILED_ANNOUNCED_TAG);
    }

    public static void setRunFailed(class_3222 player, boolean value) {
        if (player == null) {
            return;
        }

        class_2487 root = getRoot(player);
        root.method_10556(FAILED_ANNOUNCED_TAG, value);
        PlayerPersistentData.putRoot(player, PLAYER_ROOT_TAG, root);
    }

    /**
     * Alias of the run-failed flag: announcing a failure and failing the run share one tag.
     */
    public static boolean hasFailureBeenAnnounced(class_3222 player) {
        return isRunFailed(player);
    }

    public static void setFailureAnnounced(class_3222 player, boolean value) {
        setRunFailed(player, value);
    }

    /**
     * Drops the whole player root, clearing the list, records and flag, but not flags already on
     * Pokémon.
     */
    public static void clearAll(class_3222 player) {
        if (player == null) {
            return;
        }
        PlayerPersistentData.removeRoot(player, PLAYER_ROOT_TAG);
    }

    private static void addFallenPokemon(class_3222 player, Pokemon pokemon) {
        class_2487 root = getRoot(player);
        class_2487 fallenTag = root.method_10562(FALLEN_POKEMON_TAG);
        UUID uuid = pokemon.getUuid();
        String key = uuid.toString();
        // An existing record is kept as is, so its first name, species and day are never
        // overwritten.
        if (fallenTag.method_10545(key)) {
            root.method_10566(FALLEN_POKEMON_TAG, fallenTag);
            PlayerPersistentData.putRoot(player, PLAYER_ROOT_TAG, root);
            return;
        }

        class_2487 recordTag = new class_2487();
        recordTag.method_10582(UUID_TAG, key);
        recordTag.method_10582(NAME_TAG, pokemon.getDisplayName(false).getString());
        if (pokemon.getSpecies() != null && pokemon.getSpecies().getResourceIdentifier() != null) {
            recordTag.method_10582(SPECIES_TAG, pokemon.getSpecies().getResourceIdentifier().toString());
        } else {
            recordTag.method_10582(SPECIES_TAG, "unknown");
        }
        // Stores the world day of death, e.g. world time 72000 gives day 3.
        recordTag.method_10544(DAY_TAG, player.method_37908().method_8532() / 24000L);
        fallenTag.method_10566(key, recordTag);
        root.method_10566(FALLEN_POKEMON_TAG, fallenTag);
        PlayerPersistentData.putRoot(player, PLAYER_ROOT_TAG, root);
    }

    private static class_2487 getRoot(class_3222 player) {
        return PlayerPersistentData.getRoot(player, PLAYER_ROOT_TAG);
    }

    private static Set<UUID> getDeadPokemon(class_3222 player) {
        class_2487 root = getRoot(player);
        Set<UUID> values = new HashSet<>();
        if (!root.method_10545(DEAD_POKEMON_TAG)) {
            return values;
        }

        // Type 8 is the string tag id, so only string entries are read; values that fail to parse
        // are skipped.
        class_2499 listTag = root.method_10554(DEAD_POKEMON_TAG, 8);
        for (int i = 0; i < listTag.size(); i++) {
            UUID uuid = parseUuid(listTag.method_10608(i));
            if (uuid != null) {
                values.add(uuid);
            }
        }

        return values;
    }

    private static void writeDeadPokemon(class_2487 root, Set<UUID> values) {
        class_2499 listTag = new class_2499();
        for (UUID value : values) {
            listTag.add(class_2519.method_23256(value.toString()));
        }
        root.method_10566(DEAD_POKEMON_TAG, listTag);
    }

    /**
     * Returns null instead of throwing for blank or malformed text, letting callers skip bad
     * entries.
     */
    private static UUID parseUuid(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public record FallenPokemonRecord(UUID uuid, String name, String species, long day) {
    }
}
