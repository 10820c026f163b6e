// Stand-in for Minecraft's ElementListWidget / ContainerObjectSelectionList (intermediary class_4265), written from
// how the mod calls it: a list of rows of widgets. Rows are itemHeight apart from y + 4, less the scroll amount, centred
// and getRowWidth() wide; only the rows in view are drawn; a click goes to the row under the mouse, which gets the focus;
// the mouse wheel scrolls by half a row a step, between the top and the list's end.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_4265<E extends class_4265.class_4266<E>> extends class_339 implements class_4069 {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private E focused;
    private double scrollAmount;

    public class_4265(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.itemHeight = itemHeight;
    }

    /** addEntry */
    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    /** getRowWidth */
    public int method_25322() {
        return 220;
    }

    /** getScrollbarX */
    protected int method_25329() {
        return method_46426() + field_22758 - 6;
    }

    /** The focused row (Mojang: getFocused, typed by row). */
    public E method_25336() {
        return focused;
    }

    @Override
    public class_364 method_25399() {
        return method_25336();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void method_25395(class_364 element) {
        focused = (E) class_4069.passFocus(focused, element);
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        if (!focused) {
            method_25395(null);
        }
    }

    @Override
    public List<E> method_25396() {
        return entries;
    }

    private int rowLeft() {
        return method_46426() + field_22758 / 2 - method_25322() / 2 + 2;
    }

    private int rowTop(int index) {
        return method_46427() + 4 - (int) scrollAmount + index * itemHeight;
    }

    private double maxScroll() {
        return Math.max(0, entries.size() * itemHeight + 4 - (field_22759 - 4));
    }

    private E entryAt(double mouseX, double mouseY) {
        int index = (int) Math.floor((mouseY - method_46427() - 4 + (int) scrollAmount) / itemHeight);
        boolean inRow = mouseX >= rowLeft() && mouseX < rowLeft() + method_25322() - 4;
        return inRow && index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        int top = method_46427();
        int bottom = top + field_22759;
        graphics.method_44379(method_46426(), top, method_46426() + field_22758, bottom);
        E hovered = method_25405(mouseX, mouseY) ? entryAt(mouseX, mouseY) : null;
        for (int i = 0; i < entries.size(); i++) {
            int rowTop = rowTop(i);
            if (rowTop + itemHeight - 4 >= top && rowTop <= bottom) {
                entries.get(i).method_25343(graphics, i, rowTop, rowLeft(), method_25322() - 4, itemHeight - 4,
                        mouseX, mouseY, entries.get(i) == hovered, delta);
            }
        }
        graphics.method_44380();
        if (maxScroll() > 0) {
            graphics.method_25294(method_25329(), top, method_25329() + 6, bottom, 0xFF808080);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        E entry = method_25405(mouseX, mouseY) ? entryAt(mouseX, mouseY) : null;
        if (entry != null && entry.method_25402(mouseX, mouseY, button)) {
            method_25395(entry);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        scrollAmount = Math.max(0, Math.min(maxScroll(), scrollAmount - verticalAmount * itemHeight / 2.0));
        return true;
    }

    /** Entry: one row; clicks and keys go to its widgets. */
    public abstract static class class_4266<E extends class_4266<E>> implements class_4069 {
        private class_364 focused;

        /** render(graphics, index, y, x, entryWidth, entryHeight, mouseX, mouseY, hovered, delta) */
        public abstract void method_25343(class_332 graphics, int index, int y, int x, int entryWidth,
                                          int entryHeight, int mouseX, int mouseY, boolean hovered, float delta);

        /** selectableChildren */
        public abstract List<? extends class_6379> method_37025();

        @Override
        public class_364 method_25399() {
            return focused;
        }

        @Override
        public void method_25395(class_364 element) {
            focused = class_4069.passFocus(focused, element);
        }
    }
}
