// Stand-in for Minecraft's Texts / ComponentUtils (intermediary class_2564), written from how the mod calls it.
package net.minecraft;

import java.util.Collection;

public final class class_2564 {
    /** join(texts, separator) */
    public static class_5250 method_37112(Collection<? extends class_2561> texts, class_2561 separator) {
        class_5250 joined = class_2561.method_43473();
        boolean first = true;
        for (class_2561 text : texts) {
            if (!first) joined.method_10852(separator);
            joined.method_10852(text);
            first = false;
        }
        return joined;
    }
}
