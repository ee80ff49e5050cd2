// Stand-in for Minecraft's ServerWorld (intermediary class_3218): the server's world, with its seed.
package net.minecraft;

public final class class_3218 extends class_1937 {
    private final long seed;

    public class_3218(long seed) {
        this.seed = seed;
    }

    @Override
    public boolean method_8608() {
        return false;
    }

    public long method_8412() {
        return seed;
    }

    /** setTimeOfDay */
    public void method_29199(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }
}
