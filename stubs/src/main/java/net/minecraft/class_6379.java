// Stand-in for Minecraft's Selectable / NarratableEntry (intermediary class_6379): a screen element that can be
// narrated.
package net.minecraft;

public interface class_6379 {
}
