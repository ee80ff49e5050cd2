// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): records and prints the messages
// it is sent.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public final class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3244 field_13987 = new class_3244();
    public final List<class_2561> messages = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    /**
     * Nothing is sent through field_13987 in this stub, unlike Minecraft, which sends the message
     * to the client as a packet.
     */
    public void method_43496(class_2561 message) {
        messages.add(message);
        System.out.println("[to " + method_7334().getName() + "] " + message.getString());
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }
}
