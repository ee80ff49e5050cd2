// Stand-in for Minecraft's DamageSources (intermediary class_8109).
package net.minecraft;

public final class class_8109 {
    /** genericKill: the source of damage that kills outright. */
    public class_1282 method_51847() {
        // Every call here builds a new source, while Minecraft hands back one shared instance.
        return new class_1282("genericKill");
    }
}
