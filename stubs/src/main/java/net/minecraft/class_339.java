// Stand-in for Minecraft's ClickableWidget / AbstractWidget (intermediary class_339), written from how the mod calls
// it: bounds, a message, an optional tooltip, the active/visible/hovered/focused flags, and a left click inside its
// bounds that runs onClick.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_6379 {
    private int x;
    private int y;
    /** width */
    protected int field_22758;
    /** height */
    protected int field_22759;
    /** active: takes clicks and keys */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    /** hovered: the mouse was over it in the last frame */
    protected boolean field_22762;
    private boolean focused;
    private class_2561 message;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** render: tracks the hover, draws the widget, then its tooltip while hovered */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        if (!field_22764) {
            return;
        }
        field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(graphics, mouseX, mouseY, delta);
        if (field_22762 && tooltip != null) {
            class_327 font = class_310.method_1551().field_1772;
            graphics.method_51447(font, tooltip.lines(font), mouseX, mouseY);
        }
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 graphics, int mouseX, int mouseY, float delta);

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !method_25361(mouseX, mouseY)) {
            return false;
        }
        method_25348(mouseX, mouseY);
        return true;
    }

    /** clicked: whether a click at this point hits the widget */
    protected boolean method_25361(double mouseX, double mouseY) {
        return field_22763 && field_22764 && method_25405(mouseX, mouseY);
    }

    /** onClick */
    public void method_25348(double mouseX, double mouseY) {
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    /** isHovered */
    public boolean method_25367() {
        return field_22762;
    }

    /** setTooltip (null for none) */
    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** getX */
    public int method_46426() {
        return x;
    }

    /** getY */
    public int method_46427() {
        return y;
    }

    /** setX */
    public void method_46421(int x) {
        this.x = x;
    }

    /** setY */
    public void method_46419(int y) {
        this.y = y;
    }

    /** setWidth */
    public void method_25358(int width) {
        field_22758 = width;
    }

    /** setHeight */
    public void method_53533(int height) {
        field_22759 = height;
    }

    /** appendClickableNarrations: the stand-in host has no screen reader to ask for it */
    protected void method_47399(class_6382 output) {
    }

    /** appendDefaultNarrations: the message as the title */
    protected void method_37021(class_6382 output) {
        output.method_37034(class_6381.field_33788, message);
    }
}
