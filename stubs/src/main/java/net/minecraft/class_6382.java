// Stand-in for Minecraft's NarrationMessageBuilder / NarrationElementOutput (intermediary class_6382): takes the
// narrated text of an element, one text per part.
package net.minecraft;

public interface class_6382 {
    /** put(part, text) */
    void method_37034(class_6381 part, class_2561 text);
}
