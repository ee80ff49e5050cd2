// Stand-in for Minecraft's Entity (intermediary class_1297): an id, a world and a block position.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private final class_1937 world;
    private final UUID uuid;
    /**
     * This is fixed at 0, 64, 0, whereas a Minecraft entity's block position follows the entity as
     * it moves.
     */
    private final class_2338 blockPos = new class_2338(0, 64, 0);

    protected class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2338 method_24515() {
        return blockPos;
    }

    public class_1937 method_37908() {
        return world;
    }
}
