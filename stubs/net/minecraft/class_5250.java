// Stand-in for Minecraft's MutableText (intermediary class_5250). Translatable text renders from the
// assets/<mod id>/lang/en_us.json files on the classpath; a key with no entry renders as the key.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;

public final class class_5250 implements class_2561 {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> english;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.method_10977(formatting);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(literal != null ? literal : translate());
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Fills %s, %d and %1$s from the arguments; a text argument by its own rendering. */
    private String translate() {
        String pattern = english().getOrDefault(key, key);
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder builder = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            // Also fills %d in this stub, unlike Minecraft, where any letter but s makes the whole
            // key render unformatted.
            if (!matcher.group(2).equals("%")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // A missing argument renders as empty text in this stub, unlike Minecraft, where
                // it makes the pattern render unformatted.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(builder, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(builder);
        return builder.toString();
    }

    private static synchronized Map<String, String> english() {
        if (english == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                for (String modId : FabricLoader.getInstance().getModIds()) {
                    for (URL url : Collections.list(class_5250.class.getClassLoader().getResources("assets/" + modId + "/lang/en_us.json"))) {
                        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            entries.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            english = entries;
        }
        return english;
    }
}
