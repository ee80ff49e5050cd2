// Stand-in for Minecraft's NbtList (intermediary class_2499).
package net.minecraft;

import java.util.ArrayList;

/**
 * Adds are not type-checked here, while Minecraft's list refuses an element of another type.
 */
public final class class_2499 extends ArrayList<class_2520> implements class_2520 {
    /** The string at the index, or "" when that element is no string. */
    public String method_10608(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2519 string ? string.method_10714() : "";
    }

    /** The type of the elements held, 0 while empty. */
    public byte method_10601() {
        return isEmpty() ? 0 : get(0).method_10711();
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        forEach(element -> copy.add(element.method_10707()));
        return copy;
    }
}
