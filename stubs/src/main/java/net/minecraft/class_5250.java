// Stand-in for Minecraft's MutableText / MutableComponent (intermediary class_5250), written from how the mod
// calls it: appending siblings and changing the style, in place.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings;
    private class_2583 style;

    public class_5250(class_7417 content, List<class_2561> siblings, class_2583 style) {
        this.content = content;
        this.siblings = siblings;
        this.style = style;
    }

    /** of(content) */
    public static class_5250 method_43477(class_7417 content) {
        return new class_5250(content, new ArrayList<>(), class_2583.field_24360);
    }

    @Override
    public class_7417 method_10851() { return content; }

    @Override
    public List<class_2561> method_10855() { return siblings; }

    @Override
    public class_2583 method_10866() { return style; }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** formatted */
    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.method_27706(formatting));
    }

    /** append(text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** append(literal) */
    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, style, siblings);
    }

    @Override
    public String toString() {
        // Puts the style in brackets and the siblings after them, unlike Minecraft, which shows
        // both inside one bracket as style= and siblings=.
        return content + (style.method_10967() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString());
    }
}
