// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    public class_3222 method_14566(String name) {
        return players.stream().filter(player -> player.method_7334().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
