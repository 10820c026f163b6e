// Stand-in for Minecraft's PressableWidget / AbstractButton (intermediary class_4264): a widget pressed by a click,
// or by Enter or Space while focused; drawn as a plain box with its message centred.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !field_22764 || !method_25370() || (keyCode != 257 && keyCode != 335 && keyCode != 32)) {
            return false;
        }
        method_25306();
        return true;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        graphics.method_25294(x, y, x + field_22758, y + field_22759,
                !field_22763 ? 0xFF303030 : field_22762 ? 0xFF6A7A9A : 0xFF505050);
        class_327 font = class_310.method_1551().field_1772;
        graphics.method_27534(font, method_25369(), x + field_22758 / 2, y + (field_22759 - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
