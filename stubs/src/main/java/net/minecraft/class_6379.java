// Stand-in for Minecraft's Selectable / NarratableEntry (intermediary class_6379): a screen element that can be
// narrated.
package net.minecraft;

public interface class_6379 {
    /** appendNarrations: what a screen reader says for this element */
    void method_37020(class_6382 output);
}
