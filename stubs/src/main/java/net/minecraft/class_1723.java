// Stand-in for Minecraft's PlayerScreenHandler / InventoryMenu (intermediary class_1723): the player's
// own inventory menu. Slots: 0 craft result, 1-4 craft grid, 5-8 armour, 9-35 main, 36-44 hotbar,
// 45 offhand. The craft grid keeps items but crafts nothing here.
package net.minecraft;

public class class_1723 extends class_1703 {
    private final class_1277 craftGrid = new class_1277(4);

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        method_7621(new class_1735(new class_1277(1), 0, 154, 28) {
            @Override public boolean method_7680(class_1799 stack) { return false; }
        });
        for (int i = 0; i < 4; i++) method_7621(new class_1735(craftGrid, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) method_7621(new class_1735(inventory, i + 9, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        method_7621(new class_1735(inventory, 40, 77, 62));
    }

    @Override public boolean method_7597(class_1657 player) { return true; }

    /** quickMove: main to hotbar, hotbar to main, anything else into main and hotbar. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        return index >= 9 && index < 36 ? quickMoveInto(index, 36, 45, false)
                : index >= 36 && index < 45 ? quickMoveInto(index, 9, 36, false) : quickMoveInto(index, 9, 45, false);
    }

    /** The craft grid's items go back to the player. */
    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        for (int i = 0; i < 4; i++) player.method_31548().method_7398(craftGrid.method_5441(i));
    }
}
