// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, damage and death.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    private float health = 20.0F;

    protected class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public float method_6032() {
        return health;
    }

    public boolean method_5805() {
        return health > 0.0F;
    }

    /** Lowers health by the amount; at 0 the entity is dead and takes no more damage. */
    public boolean method_5643(class_1282 source, float amount) {
        if (!method_5805()) {
            return false;
        }
        // There are no armour, invulnerability ticks or events here, unlike Minecraft's damage.
        health = Math.max(0.0F, health - amount);
        return true;
    }

    public class_8109 method_48923() {
        return new class_8109();
    }
}
