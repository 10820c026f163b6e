// Stand-in for Minecraft's TextFieldWidget / EditBox (intermediary class_342): a one-line text box. While focused it
// takes typed characters and Backspace, Delete, Left, Right, Home, End and Ctrl+A; every change of the text calls
// the responder.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    /** The cursor, and the other end of the selected range (equal when nothing is selected). */
    private int cursor;
    private int selectionEnd;
    private int color = 0xE0E0E0;
    private Consumer<String> responder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: cuts the text to fit */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            method_1852(text);
        }
    }

    /** setText */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = selectionEnd = this.text.length();
        changed();
    }

    /** setCursorToStart(shift): the selection end stays where it is when shift is held */
    public void method_1870(boolean shift) {
        cursor = 0;
        if (!shift) {
            selectionEnd = 0;
        }
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setEditableColor */
    public void method_1868(int color) {
        this.color = color;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(text);
        }
    }

    /** Replaces the selected range with the given text, as far as the length limit lets it. */
    private void write(String inserted) {
        int from = Math.min(cursor, selectionEnd);
        int to = Math.max(cursor, selectionEnd);
        int room = maxLength - (text.length() - (to - from));
        inserted = inserted.substring(0, Math.clamp(room, 0, inserted.length()));
        text = text.substring(0, from) + inserted + text.substring(to);
        cursor = selectionEnd = from + inserted.length();
        changed();
    }

    private void erase(int direction) {
        if (cursor == selectionEnd) {
            selectionEnd = Math.clamp(cursor + direction, 0, text.length());
        }
        if (cursor != selectionEnd) {
            write("");
        }
    }

    private void moveTo(int position, boolean shift) {
        cursor = Math.clamp(position, 0, text.length());
        if (!shift) {
            selectionEnd = cursor;
        }
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || !field_22763 || !field_22764 || chr < ' ' || chr == 127) {
            return false;
        }
        write(String.valueOf(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || !field_22763 || !field_22764) {
            return false;
        }
        boolean shift = (modifiers & 1) != 0;
        switch (keyCode) {
            case 65 -> {
                if ((modifiers & 2) == 0) {
                    return false;
                }
                selectionEnd = 0;
                cursor = text.length();
            }
            case 259 -> erase(-1);
            case 261 -> erase(1);
            case 263 -> moveTo(cursor - 1, shift);
            case 262 -> moveTo(cursor + 1, shift);
            case 268 -> moveTo(0, shift);
            case 269 -> moveTo(text.length(), shift);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** onClick: puts the cursor at the clicked character */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        moveTo((int) Math.round((mouseX - method_46426() - 4) / class_327.CHAR_WIDTH), false);
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        graphics.method_25294(x - 1, y - 1, x + field_22758 + 1, y + field_22759 + 1,
                method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        graphics.method_27535(font, class_2561.method_43470(text), x + 4, y + (field_22759 - 8) / 2,
                field_22763 ? color : 0x707070);
    }
}
