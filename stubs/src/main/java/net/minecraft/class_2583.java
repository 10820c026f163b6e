// Stand-in for Minecraft's Style (intermediary class_2583): colour and text modifiers of a text, immutable.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    private final Integer color;
    /**
     * Only the colour and five modifiers are kept. Minecraft's Style also carries click and hover
     * events, an insertion string and a font, and this stub has no place for them.
     */
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;

    private class_2583(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** getColor: the RGB colour or null. */
    public Integer method_10973() { return color; }
    /** isBold */
    public boolean method_10984() { return Boolean.TRUE.equals(bold); }
    /** isItalic */
    public boolean method_10966() { return Boolean.TRUE.equals(italic); }
    /** isUnderlined */
    public boolean method_10965() { return Boolean.TRUE.equals(underlined); }
    /** isStrikethrough */
    public boolean method_10986() { return Boolean.TRUE.equals(strikethrough); }
    /** isObfuscated */
    public boolean method_10987() { return Boolean.TRUE.equals(obfuscated); }
    /** isEmpty */
    public boolean method_10967() { return equals(field_24360); }

    /** withColor(rgb) */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** withBold */
    public class_2583 method_10982(Boolean value) {
        return new class_2583(color, value, italic, underlined, strikethrough, obfuscated);
    }

    /** withItalic */
    public class_2583 method_10978(Boolean value) {
        return new class_2583(color, bold, value, underlined, strikethrough, obfuscated);
    }

    /** withFormatting: a colour replaces the colour, a modifier is switched on, RESET clears everything. */
    public class_2583 method_27706(class_124 formatting) {
        return switch (formatting) {
            case field_1070 -> field_24360;
            case field_1067 -> method_10982(true);
            case field_1056 -> method_10978(true);
            case field_1073 -> new class_2583(color, bold, italic, true, strikethrough, obfuscated);
            case field_1055 -> new class_2583(color, bold, italic, underlined, true, obfuscated);
            case field_1051 -> new class_2583(color, bold, italic, underlined, strikethrough, true);
            default -> method_36139(formatting.method_532());
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
