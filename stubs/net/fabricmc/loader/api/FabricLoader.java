// Stand-in for Fabric Loader's FabricLoader: the game folder, and the mods found as fabric.mod.json files on
// the classpath, with their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Set by the host that launches the game. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public List<String> getModIds() {
        List<String> ids = new ArrayList<>();
        mods().forEach(mod -> ids.add(mod.get("id").getAsString()));
        return ids;
    }

    /** Creates each class named under the key in the mods' "entrypoints", with its no-argument constructor. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject declared = mod.getAsJsonObject("entrypoints");
            if (declared == null || !declared.has(key)) {
                continue;
            }
            for (JsonElement entrypoint : declared.getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException exception) {
                    // A failure surfaces as IllegalStateException; Fabric Loader throws its
                    // EntrypointException.
                    throw new IllegalStateException("Cannot create entrypoint " + entrypoint, exception);
                }
            }
        }
        return entrypoints;
    }

    private static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return mods;
    }
}
