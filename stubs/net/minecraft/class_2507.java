// Stand-in for Minecraft's NbtIo (intermediary class_2507): saves a compound to a file and reads it back.
// Java serialization serves as the file format; read gives back what write saved, types included.
package net.minecraft;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class class_2507 {
    private class_2507() {
    }

    public static void method_10630(class_2487 compound, Path path) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(path))) {
            out.writeObject(compound);
        }
    }

    /** The saved compound, or null when there is no file. */
    public static class_2487 method_10633(Path path) throws IOException {
        if (!Files.exists(path)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(path))) {
            return (class_2487) in.readObject();
        } catch (ClassNotFoundException | ClassCastException exception) {
            throw new IOException("Not an NBT compound: " + path, exception);
        }
    }
}
