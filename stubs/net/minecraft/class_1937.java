// Stand-in for Minecraft's World (intermediary class_1937): its time of day and the biome at each position.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class class_1937 {
    private final Map<class_2338, class_6880<class_1959>> biomes = new HashMap<>();
    private final class_6880<class_1959> defaultBiome = new class_6880<>(
            class_5321.method_29179(class_7924.field_41236, class_2960.method_60655("minecraft", "plains")), Set.of());
    protected long timeOfDay;

    public abstract boolean method_8608();

    public long method_8532() {
        return timeOfDay;
    }

    /** The biome set at the position, plains where none was set. */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return biomes.getOrDefault(pos, defaultBiome);
    }

    public void setBiome(class_2338 pos, class_6880<class_1959> biome) {
        biomes.put(pos, biome);
    }
}
