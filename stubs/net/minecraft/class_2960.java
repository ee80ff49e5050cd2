// Stand-in for Minecraft's Identifier (intermediary class_2960): a "namespace:path" pair.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            // Bad text throws IllegalArgumentException in this stub, unlike Minecraft, which
            // throws its own invalid-identifier exception.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** Parses "namespace:path"; text without a colon is in the minecraft namespace. Throws on bad text. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    /** Like method_60654, but gives null for bad text. */
    public static class_2960 method_12829(String id) {
        try {
            return id == null ? null : method_60654(id);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public String method_12832() {
        return path;
    }

    public String method_12836() {
        return namespace;
    }

    private static boolean valid(String text, boolean slashAllowed) {
        return text.chars().allMatch(c -> c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-'
                || slashAllowed && c == '/');
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
