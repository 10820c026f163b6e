// Stand-in for Minecraft's ScreenHandler / AbstractContainerMenu (intermediary class_1703), written
// from how the mod calls it: slots, synced data and the clicks a player makes, with a cursor stack.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks slots, synced values and a cursor stack, and applies each click to the stacks at once;
 * its swap, close and click-handling rules are simpler than those of Minecraft's ScreenHandler.
 */
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211(); // slots
    public final int field_7763; // syncId
    private final class_3917<?> type;
    private final List<class_3913> data = new ArrayList<>();
    private class_1799 cursor = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /** getType; the player's own inventory menu has none. */
    public class_3917<?> method_17358() {
        if (type == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return type;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot); // quickMove
    public abstract boolean method_7597(class_1657 player); // canUse

    /** addSlot */
    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** addProperties: data whose values the client copy follows. */
    protected void method_17360(class_3913 values) { data.add(values); }

    /** The synced values, in the order the menu added them (stand-in access for the host's sync). */
    public List<class_3913> syncedData() { return data; }

    /** checkSize */
    protected static void method_17359(class_1263 inventory, int expected) {
        if (inventory.method_5439() < expected)
            throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + expected);
    }

    /** checkDataCount */
    protected static void method_17361(class_3913 values, int expected) {
        if (values.method_17389() < expected)
            throw new IllegalArgumentException("Container data count " + values.method_17389() + " is smaller than expected " + expected);
    }

    public class_1735 method_7611(int index) { return field_7761.get(index); } // getSlot
    public class_1799 method_34255() { return cursor; } // getCursorStack
    public void method_34254(class_1799 stack) { cursor = stack; } // setCursorStack

    /** onClosed: the cursor stack goes back to the player (dropped when it does not fit). */
    public void method_7595(class_1657 player) {
        // Runs on either side and whatever the player's state; Minecraft does this only for a
        // server player, and drops the stack instead when that player is dead or disconnected.
        if (!cursor.method_7960()) player.method_31548().method_7398(cursor);
        cursor = class_1799.field_8037;
    }

    /** insertItem: merges the stack into slots start..end-1, then fills the first empty one. */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean inserted = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int n = 0; n < end - start && !stack.method_7960(); n++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - n : start + n);
                class_1799 held = slot.method_7677();
                if (pass == 0 && !held.method_7960() && stack.method_7946() && class_1799.method_31577(stack, held)) {
                    int moved = Math.min(stack.method_7947(), slot.method_7676(held) - held.method_7947());
                    if (moved > 0) {
                        stack.method_7934(moved);
                        held.method_7933(moved);
                        slot.method_7668();
                        inserted = true;
                    }
                } else if (pass == 1 && held.method_7960() && slot.method_7680(stack)) {
                    slot.method_7673(stack.method_7971(Math.min(stack.method_7947(), slot.method_7676(stack))));
                    return true;
                }
            }
        }
        return inserted;
    }

    /** Stand-in: what the menus' quickMove shares: the slot's stack goes into slots start..end-1; returns a copy
     *  of what the slot held, or empty when nothing moved. */
    protected class_1799 quickMoveInto(int index, int start, int end, boolean fromLast) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        if (!method_7616(stack, start, end, fromLast)) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        return original;
    }

    /** onSlotClick: slot -999 is outside the menu. */
    public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
        switch (action) {
            case field_7790 -> pickup(slotIndex, button, player);
            case field_7794 -> {
                if (slotIndex < 0 || !field_7761.get(slotIndex).method_7674(player)) return;
                class_1735 slot = field_7761.get(slotIndex);
                for (class_1799 moved = method_7601(player, slotIndex); !moved.method_7960()
                        && class_1799.method_31577(slot.method_7677(), moved); ) moved = method_7601(player, slotIndex);
            }
            case field_7791 -> {
                if (slotIndex < 0) return;
                class_1661 inventory = player.method_31548();
                class_1735 slot = field_7761.get(slotIndex);
                class_1799 carried = inventory.method_5438(button);
                class_1799 held = slot.method_7677();
                // Swaps whole stacks in one step and takes any inventory index as the button;
                // Minecraft accepts only hotbar buttons 0-8 and 40, splits a carried stack larger
                // than the slot's max count and calls the slot's onTakeItem.
                if (!carried.method_7960() && !slot.method_7680(carried) || !held.method_7960() && !slot.method_7674(player)) return;
                inventory.method_5447(button, held);
                slot.method_7673(carried);
            }
            case field_7795 -> {
                if (slotIndex < 0 || !cursor.method_7960()) return;
                class_1735 slot = field_7761.get(slotIndex);
                class_1799 thrown = slot.method_7671(button == 0 ? 1 : slot.method_7677().method_7947());
                if (!thrown.method_7960()) player.method_7328(thrown, true);
            }
            default -> {}
        }
    }

    private void pickup(int slotIndex, int button, class_1657 player) {
        if (slotIndex == -999) {
            if (!cursor.method_7960()) player.method_7328(cursor.method_7971(button == 0 ? cursor.method_7947() : 1), true);
            return;
        }
        if (slotIndex < 0) return;
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 held = slot.method_7677();
        class_5536 click = button == 0 ? class_5536.field_27013 : class_5536.field_27014;
        // The carried item may act on the clicked slot first (e.g. a tool used on a stack).
        if (!cursor.method_7960() && cursor.method_7909().method_31565(cursor, slot, click, player)) return;
        if (held.method_7960()) {
            if (!cursor.method_7960()) cursor = slot.method_32756(cursor, button == 0 ? cursor.method_7947() : 1);
        } else if (slot.method_7674(player)) {
            if (cursor.method_7960()) {
                cursor = slot.method_7671(button == 0 ? held.method_7947() : (held.method_7947() + 1) / 2);
                slot.method_7667(player, cursor);
            } else if (slot.method_7680(cursor)) {
                if (class_1799.method_31577(held, cursor)) {
                    cursor = slot.method_32756(cursor, button == 0 ? cursor.method_7947() : 1);
                } else if (cursor.method_7947() <= slot.method_7676(cursor)) {
                    slot.method_7673(cursor);
                    cursor = held;
                }
            } else if (class_1799.method_31577(held, cursor)) {
                int moved = Math.min(held.method_7947(), cursor.method_7914() - cursor.method_7947());
                if (moved > 0) {
                    cursor.method_7933(moved);
                    slot.method_7671(moved);
                    slot.method_7667(player, cursor);
                }
            }
        }
        slot.method_7668();
    }
}
