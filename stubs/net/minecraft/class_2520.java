// Stand-in for Minecraft's NbtElement (intermediary class_2520): a value that NBT compounds and lists hold.
package net.minecraft;

import java.io.Serializable;

public interface class_2520 extends Serializable {
    /** The element's type id: 8 string, 9 list, 10 compound. */
    byte method_10711();

    /** A deep copy. */
    class_2520 method_10707();
}
