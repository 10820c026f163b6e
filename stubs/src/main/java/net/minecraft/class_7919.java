// Stand-in for Minecraft's Tooltip (intermediary class_7919): a text shown beside a hovered widget.
package net.minecraft;

import java.util.List;

public final class class_7919 {
    private static final int WRAP_WIDTH = 170;
    private final class_2561 message;

    private class_7919(class_2561 message) {
        this.message = message;
    }

    /** of(message) */
    public static class_7919 method_47407(class_2561 message) {
        return new class_7919(message);
    }

    /** The lines drawn, wrapped to the tooltip width. */
    public List<class_5481> lines(class_327 font) {
        return font.method_1728(message, WRAP_WIDTH);
    }
}
