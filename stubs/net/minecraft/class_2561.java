// Stand-in for Minecraft's Text (intermediary class_2561): chat text, rendered by getString().
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;

public interface class_2561 extends Message {
    /** The style of this piece, without its siblings'. */
    class_2583 method_10866();

    /** The texts appended to this one. */
    List<class_2561> method_10855();

    /** A text that renders the key's English entry with the arguments filled in. */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43470(String literal) {
        return new class_5250(literal, null, new Object[0]);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }
}
