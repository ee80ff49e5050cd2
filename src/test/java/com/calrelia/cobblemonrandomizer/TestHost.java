package com.calrelia.cobblemonrandomizer;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeIdentifierCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeTagCondition;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_1959;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * The host's part in tests: a stand-in server started on a fresh game folder, which starts the mod
 * through fabric.mod.json, with one player online.
 */
public final class TestHost {
    public final MinecraftServer server;
    public final class_3222 player;

    public TestHost(Path gameDir) {
        this(gameDir, false);
    }

    public TestHost(Path gameDir, boolean hardcore) {
        // Each host starts its own server on the folder. Two hosts on one folder share what the
        // first saved, which PlayerPersistentDataTest relies on.
        server = new MinecraftServer(gameDir, 42L, hardcore);
        server.start();
        // Command tests expect this name in their feedback, e.g. "Challenges of Player (1):".
        player = server.addPlayer("Player");
    }

    /** Writes the mod's config file before a server starts on the folder, e.g. "onlyCountBattleFaints=false". */
    public static void writeConfig(Path gameDir, String... lines) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.write(gameDir.resolve("config").resolve("cobblemon_randomizer.properties"), List.of(lines));
    }

    /** Runs a command through the registered dispatcher and gives the feedback, rendered. */
    public List<String> run(class_3222 as, int permissionLevel, String command) throws CommandSyntaxException {
        // Feedback is gathered on this source alone, so each call returns only its own command's
        // output.
        class_2168 source = new class_2168(server, as, permissionLevel);
        server.execute(command, source);
        return source.feedback.stream().map(class_2561::getString).collect(Collectors.toList());
    }

    public List<String> console(String command) throws CommandSyntaxException {
        // There is no player behind the source, so commands that default to the executing player
        // throw.
        return run(null, 4, command);
    }

    public static List<String> messages(class_3222 player) {
        return player.messages.stream().map(class_2561::getString).collect(Collectors.toList());
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    public void setTime(long timeOfDay) {
        // Tests derive the day as time / 24000, so 24000 is day 1 and 48000 is day 2.
        server.method_30002().method_29199(timeOfDay);
    }

    /** Puts the stack in the player's main hand and uses it. */
    public class_1271<class_1799> use(class_1799 stack) {
        // The same stack object goes into the hand, so the caller sees any change in its count or
        // components.
        player.method_6122(class_1268.field_5808, stack);
        return stack.method_7909().method_7836(player.method_37908(), player, class_1268.field_5808);
    }

    /** A stack of the mod's registered item, e.g. "challenge_token". */
    public static class_1799 stack(String itemPath, int count) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655(CobblemonRandomizer.MOD_ID, itemPath)), count);
    }

    /** Makes the biome at the player's position the one with the identifier and tags. */
    public void standIn(String biomeId, String... tags) {
        player.method_37908().setBiome(player.method_24515(), biome(biomeId, tags));
    }

    /**
     * The holder carries only the tags passed here, none implied by the identifier.
     */
    public static class_6880<class_1959> biome(String biomeId, String... tags) {
        return new class_6880<>(class_5321.method_29179(class_7924.field_41236, class_2960.method_60654(biomeId)),
                Arrays.stream(tags).map(TestHost::tagKey).collect(Collectors.toSet()));
    }

    public static class_6862<class_1959> tagKey(String tag) {
        return class_6862.method_40092(class_7924.field_41236, class_2960.method_60654(tag));
    }

    public static RegistryLikeCondition<class_1959> tag(String tag) {
        return new RegistryLikeTagCondition<>(tagKey(tag));
    }

    public static RegistryLikeCondition<class_1959> biomeCondition(String biomeId) {
        return new RegistryLikeIdentifierCondition<>(class_2960.method_60654(biomeId));
    }

    /** Registers a species cobblemon:<name in lower case>. */
    public static Species species(String name, String... labels) {
        // The identifier path is lower-cased but the display name is kept, e.g. "Pikachu" gives
        // cobblemon:pikachu. Spawn details must use the lower-case name.
        Species species = new Species(class_2960.method_60655("cobblemon", name.toLowerCase(Locale.ROOT)), name);
        species.setLabels(Set.of(labels));
        PokemonSpecies.register(species);
        return species;
    }

    /** A spawn detail with one condition naming the biome conditions. */
    public static PokemonSpawnDetail spawn(String species, RegistryLikeCondition<class_1959>... biomes) {
        PokemonSpawnDetail detail = new PokemonSpawnDetail(new PokemonProperties(species));
        // A single condition holding all the given biome entries.
        detail.getConditions().add(new SpawningCondition<>(Set.of(biomes)));
        return detail;
    }

    /** Replaces the world spawn pool's details. */
    public static void spawnPool(PokemonSpawnDetail... details) {
        // The pool is shared across hosts, so it is cleared first to keep an earlier test's
        // details out.
        CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL().getDetails().clear();
        CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL().getDetails().addAll(List.of(details));
    }

    /** A Pokémon in the player's party; the player has chosen a starter. */
    public Pokemon partyPokemon(Species species) {
        Pokemon pokemon = new Pokemon(species, 20);
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        Cobblemon.INSTANCE.getPlayerDataManager().getGenericData(player).setStarterSelected(true);
        return pokemon;
    }

    public static Pokemon wild(Species species) {
        Pokemon pokemon = new Pokemon(species, 20);
        // Marked wild and added to no party or PC.
        pokemon.setWild(true);
        return pokemon;
    }
}
