// Stand-in for Minecraft's PlayerInventory / Inventory (intermediary class_1661), written from how the
// mod calls it: slots 0-35 main (0-8 hotbar), 36-39 armour, 40 offhand.
package net.minecraft;

import java.util.List;

/**
 * Splits slots 0-40 across three lists; unlike Minecraft's PlayerInventory, it keeps no change
 * count and judges access by player identity alone.
 */
public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037); // main
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037); // armor
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037); // offHand
    private final List<class_2371<class_1799>> parts = List.of(field_7547, field_7548, field_7544);
    public int field_7545; // selectedSlot
    public final class_1657 field_7546; // player

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    /** getMainHandStack */
    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037; }

    @Override public int method_5439() { return 41; }
    @Override public boolean method_5442() { return parts.stream().allMatch(part -> part.stream().allMatch(class_1799::method_7960)); }

    @Override
    public class_1799 method_5438(int slot) {
        for (class_2371<class_1799> part : parts) {
            if (slot < part.size()) return slot >= 0 ? part.get(slot) : class_1799.field_8037;
            slot -= part.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        for (class_2371<class_1799> part : parts) {
            if (slot < part.size()) {
                part.set(slot, stack);
                return;
            }
            slot -= part.size();
        }
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 held = method_5438(slot);
        return held.method_7960() || amount <= 0 ? class_1799.field_8037 : held.method_7971(amount);
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 held = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return held;
    }

    /**
     * Does nothing here; Minecraft's PlayerInventory increments its change counter on each call.
     */
    @Override public void method_5431() {}
    /**
     * Only the owning player object passes here; Minecraft instead accepts any player within eight
     * blocks, as long as the owner is not removed.
     */
    @Override public boolean method_5443(class_1657 player) { return player == field_7546; }
    @Override public void method_5448() { parts.forEach(class_2371::clear); }

    /** insertStack: merges into matching stacks (selected slot and offhand first), then empty main slots; true when any of it went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        int[] order = new int[37];
        order[0] = field_7545;
        order[1] = 40;
        for (int i = 0, n = 2; i < 36; i++) if (i != field_7545) order[n++] = i;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int slot : order) {
                class_1799 held = method_5438(slot);
                if (pass == 0 && !held.method_7960() && class_1799.method_31577(held, stack)) {
                    int moved = Math.min(stack.method_7947(), method_54270(held) - held.method_7947());
                    if (moved > 0) {
                        held.method_7933(moved);
                        stack.method_7934(moved);
                    }
                } else if (pass == 1 && slot < 36 && held.method_7960()) {
                    method_5447(slot, stack.method_7971(Math.min(stack.method_7947(), method_54270(stack))));
                }
                if (stack.method_7960()) break;
            }
        }
        return stack.method_7947() < before;
    }

    /** updateItems: each carried stack's inventoryTick, with its index in its part and whether that index is the selected slot. */
    public void method_7381() {
        for (class_2371<class_1799> part : parts) {
            for (int i = 0; i < part.size(); i++) {
                class_1799 stack = part.get(i);
                if (!stack.method_7960()) stack.method_7909().method_7888(stack, field_7546.method_37908(), field_7546, i, i == field_7545);
            }
        }
    }

    /** offerOrDrop: what does not fit drops at the player's feet. */
    public void method_7398(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) field_7546.method_7328(stack.method_7971(stack.method_7947()), false);
    }
}
