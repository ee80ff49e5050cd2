// Stand-in for Minecraft's dedicated server: a world folder, one world with its time, seed and biomes, the
// online players and the command dispatcher. It starts the mods the way Fabric's loader does and runs the
// END_SERVER_TICK callbacks on each tick.
package net.minecraft.server;

import com.cobblemon.mod.common.Cobblemon;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final Path gameDir;
    private final class_3218 world;
    private final boolean hardcore;
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** The world lives in gameDir/world and the config in gameDir/config. */
    public MinecraftServer(Path gameDir, long seed, boolean hardcore) {
        this.gameDir = gameDir;
        this.world = new class_3218(seed);
        this.hardcore = hardcore;
    }

    /**
     * Creates and initializes each mod's main entrypoint named in fabric.mod.json, then lets the mods
     * register their commands. Listeners left by an earlier server in the same process are dropped
     * first, as a new game process would start without them.
     */
    public void start() {
        CommandRegistrationCallback.EVENT.clear();
        ServerTickEvents.END_SERVER_TICK.clear();
        Cobblemon.INSTANCE.reset();
        FabricLoader.getInstance().setGameDir(gameDir);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, class_2170.class_5364.field_25420);
    }

    /** Puts a player online under an offline-mode id, which stays the same for the name across restarts. */
    public class_3222 addPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(this, world, new GameProfile(uuid, name));
        playerManager.method_14571().add(player);
        return player;
    }

    /** One tick: the time of day moves on by one, then the END_SERVER_TICK callbacks run. */
    public void tick() {
        // The time of day always moves on here, while Minecraft holds it still when the
        // doDaylightCycle game rule is off.
        world.method_29199(world.method_8532() + 1);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public int execute(String command, class_2168 source) throws CommandSyntaxException {
        return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
    }

    /** The server console: no player, permission level 4. */
    public class_2168 getConsoleSource() {
        return new class_2168(this, null, 4);
    }

    public CommandDispatcher<class_2168> getDispatcher() {
        return dispatcher;
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return world;
    }

    public Path method_27050(class_5218 savePath) {
        return gameDir.resolve("world").resolve(savePath.relativePath()).normalize();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public boolean method_3754() {
        return hardcore;
    }
}
