// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): profile, abilities and held items.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1656 abilities = new class_1656();
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    public boolean spectator;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.getId());
        this.profile = profile;
    }

    /**
     * A hand with nothing put in it gives null in this stub, unlike Minecraft, which gives the
     * empty stack.
     */
    public class_1799 method_5998(class_1268 hand) {
        return hands.get(hand);
    }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public boolean method_7325() {
        return spectator;
    }
}
