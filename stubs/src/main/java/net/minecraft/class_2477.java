// Stand-in for Minecraft's Language (intermediary class_2477): the en_us translation table, loaded on first use
// from every assets/<namespace>/lang/en_us.json that the context class loader (and the class path) can see. A
// loader that brings in more resources later calls class_2477.reload(loader).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_2477 {
    private static volatile class_2477 instance;
    private final Map<String, String> translations;

    public class_2477(Map<String, String> translations) {
        this.translations = translations;
    }

    /** getInstance: loads the table on first use. */
    public static class_2477 method_10517() {
        if (instance == null) {
            synchronized (class_2477.class) {
                if (instance == null) reload(Thread.currentThread().getContextClassLoader());
            }
        }
        return instance;
    }

    /** get(key, fallback) */
    public String method_4679(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }

    /** hasTranslation */
    public boolean method_4678(String key) {
        return translations.containsKey(key);
    }

    /** Stand-in: (re)loads every en_us.json the loader can see. */
    public static void reload(ClassLoader loader) {
        class_3300 assets = class_3300.ofClassPath(class_3264.field_14188, loader, List.of());
        Map<String, String> table = new HashMap<>();
        for (class_3298 file : assets.method_14489("lang", id -> id.method_12832().equals("lang/en_us.json")).values()) {
            try (Reader reader = file.method_43039()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    table.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        instance = new class_2477(table);
    }
}
