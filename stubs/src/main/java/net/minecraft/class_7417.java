// Stand-in for Minecraft's TextContent / ComponentContents (intermediary class_7417): what a text shows itself,
// before its siblings.
package net.minecraft;

public interface class_7417 {
    /** Stand-in helper: the content as plain text, translations resolved through the language table. */
    String resolveString();
}
