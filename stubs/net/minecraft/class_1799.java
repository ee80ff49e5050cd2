// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    public void method_7934(int amount) {
        count = Math.max(0, count - amount);
    }

    /**
     * Gives back the value just stored, unlike Minecraft's set, which gives back the value it
     * replaced.
     */
    public <T> T method_57379(class_9331<? super T> type, T value) {
        components.put(type, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }
}
