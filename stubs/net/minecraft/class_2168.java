// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, with which
// permission level. It records and prints the feedback it is sent.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;
    public final List<class_2561> feedback = new ArrayList<>();

    /** A null player is the server console. */
    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException(class_2561.method_43470("A player is required to run this command here"));
        }
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /**
     * broadcastToOps is ignored, while Minecraft also relays such feedback to other operators.
     */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        class_2561 text = message.get();
        feedback.add(text);
        System.out.println(text.getString());
    }
}
