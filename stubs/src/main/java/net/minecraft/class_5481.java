// Stand-in for Minecraft's OrderedText / FormattedCharSequence (intermediary class_5481): one laid-out line of text,
// with the text it was laid out from (null if none).
package net.minecraft;

public record class_5481(String text, class_2561 source) {
}
