// Stand-in for Minecraft's ParentElement / ContainerEventHandler (intermediary class_4069): an element holding
// children. A click goes to the first child that takes it, which then gets the focus; the mouse wheel goes to the
// child under the mouse; keys go to the focused child.
package net.minecraft;

import java.util.List;

public interface class_4069 extends class_364 {
    /** children */
    List<? extends class_364> method_25396();

    /** getFocused */
    class_364 method_25399();

    /** setFocused(element): the element gets the focus, the one before loses it (see passFocus) */
    void method_25395(class_364 focused);

    /** Stand-in: what setFocused does with the focused field; returns the element now focused. */
    static class_364 passFocus(class_364 before, class_364 element) {
        if (before != null && before != element) {
            before.method_25365(false);
        }
        if (element != null) {
            element.method_25365(true);
        }
        return element;
    }

    @Override
    default boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(method_25396())) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_364 child : List.copyOf(method_25396())) {
            if (child.method_25405(mouseX, mouseY)) {
                return child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
            }
        }
        return false;
    }

    @Override
    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        class_364 focused = method_25399();
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean method_25400(char chr, int modifiers) {
        class_364 focused = method_25399();
        return focused != null && focused.method_25400(chr, modifiers);
    }

    @Override
    default void method_25365(boolean focused) {
        if (!focused) {
            method_25395(null);
        }
    }

    @Override
    default boolean method_25370() {
        return method_25399() != null;
    }
}
