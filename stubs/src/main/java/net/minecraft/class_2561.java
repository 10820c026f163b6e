// Stand-in for Minecraft's Text / Component (intermediary class_2561), written from how the mod calls it:
// a content, a style and sibling texts; getString() joins them, translations resolved.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;

public interface class_2561 extends com.mojang.brigadier.Message {
    /** getContent */
    class_7417 method_10851();

    /** getSiblings */
    List<class_2561> method_10855();

    /** getStyle */
    class_2583 method_10866();

    default String getString() {
        StringBuilder out = new StringBuilder(method_10851().resolveString());
        for (class_2561 sibling : method_10855()) out.append(sibling.getString());
        return out.toString();
    }

    /** copy: same content and style, a new list of the same siblings. */
    default class_5250 method_27661() {
        return new class_5250(method_10851(), new ArrayList<>(method_10855()), method_10866());
    }

    /** literal */
    static class_5250 method_43470(String text) {
        return class_5250.method_43477(class_8828.method_54155(text));
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return class_5250.method_43477(new class_2588(key, null, new Object[0]));
    }

    /** translatable(key, args) */
    static class_5250 method_43469(String key, Object... args) {
        return class_5250.method_43477(new class_2588(key, null, args));
    }

    /** translatableWithFallback */
    static class_5250 method_48321(String key, String fallback) {
        return class_5250.method_43477(new class_2588(key, fallback, new Object[0]));
    }

    /** translatableWithFallback(key, fallback, args) */
    static class_5250 method_48322(String key, String fallback, Object... args) {
        return class_5250.method_43477(new class_2588(key, fallback, args));
    }

    /** empty */
    static class_5250 method_43473() {
        return class_5250.method_43477(class_8828.field_46625);
    }

    /** Text.Serialization: texts as JSON ({"text"} or {"translate", "fallback", "with"}, style keys, "extra"). */
    final class class_2562 {
        public static String toJsonString(class_2561 text) {
            return toJson(text).toString();
        }

        public static class_5250 fromJson(String json) {
            return fromJson(JsonParser.parseString(json));
        }

        private static JsonElement toJson(class_2561 text) {
            JsonObject out = new JsonObject();
            if (text.method_10851() instanceof class_2588 t) {
                out.addProperty("translate", t.method_11022());
                if (t.method_48323() != null) out.addProperty("fallback", t.method_48323());
                if (t.method_11023().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.method_11023()) {
                        with.add(arg instanceof class_2561 a ? toJson(a) : arg instanceof Number n ? new JsonPrimitive(n)
                                : arg instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    out.add("with", with);
                }
            } else {
                out.addProperty("text", text.method_10851().resolveString());
            }
            class_2583 style = text.method_10866();
            if (style.method_10973() != null) out.addProperty("color", String.format("#%06X", style.method_10973()));
            if (style.method_10984()) out.addProperty("bold", true);
            if (style.method_10966()) out.addProperty("italic", true);
            if (style.method_10965()) out.addProperty("underlined", true);
            if (style.method_10986()) out.addProperty("strikethrough", true);
            if (style.method_10987()) out.addProperty("obfuscated", true);
            if (!text.method_10855().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (class_2561 sibling : text.method_10855()) extra.add(toJson(sibling));
                out.add("extra", extra);
            }
            return out;
        }

        private static class_5250 fromJson(JsonElement json) {
            if (json.isJsonPrimitive()) return method_43470(json.getAsString());
            // A JSON array becomes an empty text with every element appended as a sibling.
            // Minecraft instead copies the first element as the base and appends the rest to it,
            // so the first element's style carries over to the later ones.
            if (json.isJsonArray()) {
                class_5250 joined = method_43473();
                for (JsonElement part : json.getAsJsonArray()) joined.method_10852(fromJson(part));
                return joined;
            }
            JsonObject in = json.getAsJsonObject();
            class_5250 text;
            if (in.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (in.has("with")) {
                    for (JsonElement arg : in.getAsJsonArray("with")) {
                        if (!arg.isJsonPrimitive()) args.add(fromJson(arg));
                        else if (arg.getAsJsonPrimitive().isBoolean()) args.add(arg.getAsBoolean());
                        else if (arg.getAsJsonPrimitive().isNumber()) args.add(arg.getAsNumber().doubleValue() == arg.getAsInt() ? (Object) arg.getAsInt() : arg.getAsDouble());
                        else args.add(arg.getAsString());
                    }
                }
                text = method_48322(in.get("translate").getAsString(), in.has("fallback") ? in.get("fallback").getAsString() : null, args.toArray());
            } else if (in.has("text")) {
                text = method_43470(in.get("text").getAsString());
            } else {
                // Only "text" and "translate" objects are read here. Score, selector, keybind and
                // nbt contents, which Minecraft accepts, throw in this stub.
                throw new IllegalArgumentException("Not a text: " + json);
            }
            class_2583 style = class_2583.field_24360;
            // Only "#RRGGBB" colours parse. A named colour such as "red", which Minecraft accepts,
            // throws NumberFormatException in this stub.
            if (in.has("color")) style = style.method_36139(Integer.parseInt(in.get("color").getAsString().substring(1), 16));
            for (String flag : new String[]{"bold", "italic", "underlined", "strikethrough", "obfuscated"}) {
                if (in.has(flag) && in.get(flag).getAsBoolean()) {
                    style = style.method_27706(switch (flag) {
                        case "bold" -> class_124.field_1067;
                        case "italic" -> class_124.field_1056;
                        case "underlined" -> class_124.field_1073;
                        case "strikethrough" -> class_124.field_1055;
                        default -> class_124.field_1051;
                    });
                }
            }
            text.method_10862(style);
            if (in.has("extra")) for (JsonElement sibling : in.getAsJsonArray("extra")) text.method_10852(fromJson(sibling));
            return text;
        }
    }
}
