// Stand-in for Minecraft's RegistryEntry (intermediary class_6880): a registered value's key and the tags it is in.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public final class class_6880<T> {
    private final class_5321<T> key;
    private final Set<class_6862<T>> tags;

    /** A null key makes a direct entry, which has no identifier. */
    public class_6880(class_5321<T> key, Set<class_6862<T>> tags) {
        this.key = key;
        this.tags = Set.copyOf(tags);
    }

    public Optional<class_5321<T>> method_40230() {
        return Optional.ofNullable(key);
    }

    public boolean method_40220(class_6862<T> tag) {
        return tags.contains(tag);
    }
}
