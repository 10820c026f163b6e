// Stand-in for Minecraft's ScreenTexts / CommonComponents (intermediary class_5244).
package net.minecraft;

public final class class_5244 {
    /** DONE */
    public static final class_2561 field_24335 = class_2561.method_43471("gui.done");
}
