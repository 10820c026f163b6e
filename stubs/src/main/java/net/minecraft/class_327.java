// Stand-in for Minecraft's TextRenderer / Font (intermediary class_327): a monospaced stand-in font, every character
// 6 pixels wide and lines 9 pixels high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int CHAR_WIDTH = 6;
    /** fontHeight */
    public final int field_2000 = 9;

    /** getWidth */
    public int method_27525(class_2561 text) {
        return width(text.getString());
    }

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** wrapLines: the text split at line breaks, then at spaces so that each line fits the width */
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (!line.isEmpty() && width(line + " " + word) > maxWidth) {
                    lines.add(new class_5481(line.toString(), text));
                    line.setLength(0);
                } else if (!line.isEmpty()) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(new class_5481(line.toString(), text));
        }
        return lines;
    }
}
