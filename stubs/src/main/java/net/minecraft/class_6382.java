// Stand-in for Minecraft's NarrationMessageBuilder / NarrationElementOutput (intermediary class_6382): collects the
// narrated text of an element, one text per part.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_6382 {
    /** What was narrated, by part (read by hosts and tests). */
    public final Map<class_6381, class_2561> parts = new EnumMap<>(class_6381.class);

    /** put(part, text) */
    public void method_37034(class_6381 part, class_2561 text) {
        parts.put(part, text);
    }
}
