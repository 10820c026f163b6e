// Stand-in for Minecraft's TranslatableTextContent / TranslatableContents (intermediary class_2588): a
// translation key with its arguments, resolved through the language table (class_2477). Placeholders: %s,
// %1$s (numbered) and %%. A missing key shows the fallback, else the key itself.
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2588 implements class_7417 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final String fallback;
    private final Object[] args;

    public class_2588(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** getKey */
    public String method_11022() { return key; }
    /** getFallback */
    public String method_48323() { return fallback; }
    /** getArgs */
    public Object[] method_11023() { return args; }

    @Override
    public String resolveString() {
        String pattern = class_2477.method_10517().method_4679(key, fallback != null ? fallback : key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0, end = 0;
        while (m.find()) {
            out.append(pattern, end, m.start());
            end = m.end();
            if ("%".equals(m.group(2)) && m.group(1) == null) {
                out.append('%');
            } else if ("s".equals(m.group(2))) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An unsupported placeholder or an argument index outside args stays in the text
                // as written here, while Minecraft treats either as an error and shows the whole
                // translated pattern unformatted.
                out.append(index >= 0 && index < args.length ? argString(args[index]) : m.group());
            } else {
                out.append(m.group());
            }
        }
        return out.append(pattern.substring(end)).toString();
    }

    private static String argString(Object arg) {
        return arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2588 t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
