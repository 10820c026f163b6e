/*
 * Checks a loaded Gson config against a defaults object and reads typed values from it.
 * validateAndBackfill works on a deep copy and warns about keys absent from defaults. It then
 * walks the default keys: it adds missing ones, and replaces values of the wrong kind or
 * non-finite numbers with a copy of the default. Neither input object is modified. The three
 * readers return a boolean, a finite double or a string, and use the fallback when the stored
 * value is of another kind.
 */
package net.galvalor.brecher_breeding;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;
import java.util.function.Consumer;

/** Small, environment-independent hardening rules for Fabric Gson documents. */
final class FabricConfigDocument {
    private FabricConfigDocument() {
    }

    /**
     * changed is true only when a default key was added or replaced; unknown-key warnings alone
     * leave it false.
     */
    record MergeResult(JsonObject values, boolean changed) {
    }

    /**
     * Builds the effective config without discarding user data. Unknown keys are retained but
     * reported during load; wrong- or null-typed known keys and non-finite numbers are replaced
     * by their declared defaults.
     */
    static MergeResult validateAndBackfill(JsonObject loaded, JsonObject defaults,
                                           Consumer<String> warningSink) {
        Objects.requireNonNull(loaded, "loaded");
        Objects.requireNonNull(defaults, "defaults");
        Objects.requireNonNull(warningSink, "warningSink");
        // The deep copy leaves loaded untouched while unknown keys stay in the result, so user
        // data survives even though those keys are reported.
        JsonObject merged = loaded.deepCopy();
        for (var entry : loaded.entrySet()) {
            if (!defaults.has(entry.getKey())) {
                warningSink.accept("unknown key '" + entry.getKey() + "' is ignored");
            }
        }
        boolean changed = false;
        for (var entry : defaults.entrySet()) {
            String key = entry.getKey();
            // A missing key is filled in without a warning but still marks the result as changed.
            if (!merged.has(key)) {
                merged.add(key, entry.getValue().deepCopy());
                changed = true;
                continue;
            }
            String expected = valueKind(entry.getValue());
            String actual = valueKind(merged.get(key));
            // Kinds are compared as valueKind labels. For example, a default of 5 and a loaded "5"
            // give "a finite number" versus "a string", so 5 is restored. A loaded JSON null gives
            // "null" and is replaced the same way.
            if (!expected.equals(actual)) {
                warningSink.accept("key '" + key + "' expects " + expected + " but found "
                        + actual + "; restoring its default");
                merged.add(key, entry.getValue().deepCopy());
                changed = true;
            } else if ("a finite number".equals(expected) && !isFiniteNumber(merged.get(key))) {
                warningSink.accept("key '" + key + "' must be finite; restoring its default");
                merged.add(key, entry.getValue().deepCopy());
                changed = true;
            }
        }
        return new MergeResult(merged, changed);
    }

    static boolean booleanValue(JsonObject values, String key, boolean fallback) {
        JsonElement value = values.get(key);
        // Only a genuine JSON boolean counts, so a string "true" or a number 1 returns the
        // fallback.
        return value != null && value.isJsonPrimitive()
                && value.getAsJsonPrimitive().isBoolean()
                ? value.getAsBoolean() : fallback;
    }

    /**
     * Reads only finite numeric values; non-numeric, null, object/array, boolean or non-finite
     * JSON values yield the fallback.
     */
    static double numericValue(JsonObject values, String key, double fallback) {
        JsonElement value = values.get(key);
        if (value == null || !value.isJsonPrimitive()
                || !value.getAsJsonPrimitive().isNumber()) {
            return fallback;
        }
        try {
            // Any runtime exception from getAsDouble is treated as an unreadable value and yields
            // the fallback.
            double parsed = value.getAsDouble();
            return Double.isFinite(parsed) ? parsed : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /** Reads a genuine JSON string. Numbers/booleans are rejected, not coerced by toString. */
    static String stringValue(JsonObject values, String key, String fallback) {
        JsonElement value = values.get(key);
        return value != null && value.isJsonPrimitive()
                && value.getAsJsonPrimitive().isString()
                ? value.getAsString() : fallback;
    }

    private static String valueKind(JsonElement value) {
        if (value == null || value.isJsonNull()) return "null";
        if (!value.isJsonPrimitive()) return value.isJsonObject() ? "an object" : "an array";
        var primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) return "a boolean";
        if (primitive.isNumber()) return "a finite number";
        if (primitive.isString()) return "a string";
        // This is reached only for a primitive that is neither a boolean, a number nor a string.
        return "a primitive";
    }

    private static boolean isFiniteNumber(JsonElement value) {
        try {
            // Any conversion exception counts as not finite, so the caller restores the default.
            return Double.isFinite(value.getAsDouble());
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
