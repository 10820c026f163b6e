// Stand-in for Minecraft's HandledScreen / AbstractContainerScreen (intermediary class_465), written from how the mod
// calls it: a screen over a menu, its background centred; it draws the background, its widgets, the items of the
// enabled slots and the title and inventory labels, and knows the slot under the mouse for the item tooltip.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    /** backgroundWidth, backgroundHeight */
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    /** titleX, titleY, playerInventoryTitleX, playerInventoryTitleY */
    protected int field_25267 = 8;
    protected int field_25268 = 6;
    protected int field_25269 = 8;
    protected int field_25270;
    /** x, y: the background's top-left corner */
    protected int field_2776;
    protected int field_2800;
    /** handler: the menu */
    protected final T field_2797;
    /** focusedSlot: the enabled slot under the mouse in the last frame, null if none */
    protected class_1735 field_2787;

    public class_465(T menu, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = menu;
        this.field_25270 = field_2779 - 94;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /** drawBackground */
    protected abstract void method_2389(class_332 graphics, float delta, int mouseX, int mouseY);

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        method_2389(graphics, delta, mouseX, mouseY);
        super.method_25394(graphics, mouseX, mouseY, delta);
        field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            if (slot.method_7682()) {
                graphics.method_51427(slot.method_7677(), field_2776 + slot.field_7873, field_2800 + slot.field_7872);
                if (method_2378(slot.field_7873, slot.field_7872, 16, 16, mouseX, mouseY)) {
                    field_2787 = slot;
                }
            }
        }
        graphics.method_27535(field_22793, field_22785, field_2776 + field_25267, field_2800 + field_25268, 0x404040);
        graphics.method_27535(field_22793, class_2561.method_43471("container.inventory"), field_2776 + field_25269,
                field_2800 + field_25270, 0x404040);
    }

    /** drawMouseoverTooltip: the tooltip of the item under the mouse */
    protected void method_2380(class_332 graphics, int mouseX, int mouseY) {
        if (field_2787 != null && field_2787.method_7681()) {
            graphics.method_51434(field_22793, field_2787.method_7677().method_7950(class_1792.class_9635.field_51353,
                    field_22787.field_1724, class_1836.field_41070), mouseX, mouseY);
        }
    }

    /** isPointWithinBounds(x, y, width, height, pointX, pointY): x and y relative to the background, one pixel of
     * margin around */
    protected boolean method_2378(int x, int y, int width, int height, double pointX, double pointY) {
        double px = pointX - field_2776;
        double py = pointY - field_2800;
        return px >= x - 1 && px < x + width + 1 && py >= y - 1 && py < y + height + 1;
    }
}
