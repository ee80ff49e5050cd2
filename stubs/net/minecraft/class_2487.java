// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named values, read with defaults when absent.
package net.minecraft;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2487 implements class_2520 {
    /** Strings, lists and compounds are held as elements; longs and booleans as boxed values. */
    private final Map<String, Serializable> values = new LinkedHashMap<>();

    public String method_10558(String key) {
        return values.get(key) instanceof class_2519 string ? string.method_10714() : "";
    }

    public void method_10582(String key, String value) {
        values.put(key, class_2519.method_23256(value));
    }

    public long method_10537(String key) {
        // Only a value put as a long is read, while Minecraft's getLong reads any numeric tag.
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public boolean method_10577(String key) {
        // Minecraft stores booleans as byte tags, so its getBoolean also reads any nonzero number.
        return values.get(key) instanceof Boolean value && value;
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    /** The compound under the key, or a new empty one that is not attached. */
    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** The list under the key when it holds elements of the type, else a new empty one. */
    public class_2499 method_10554(String key, int type) {
        return values.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == type) ? list : new class_2499();
    }

    public class_2520 method_10566(String key, class_2520 element) {
        values.put(key, element);
        return element;
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public Set<String> method_10541() {
        return values.keySet();
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    /** A deep copy. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        values.forEach((key, value) -> copy.values.put(key, value instanceof class_2520 element ? element.method_10707() : value));
        return copy;
    }

    @Override
    public class_2520 method_10707() {
        return method_10553();
    }
}
