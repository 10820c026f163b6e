// Stand-in for Fabric API's ItemVariant: an item with its components, without a count.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

public final class ItemVariant implements TransferVariant<class_1792> {
    private static final ItemVariant BLANK = new ItemVariant(class_1799.field_8037);

    // A one-item copy that nobody else holds.
    private final class_1799 prototype;

    private ItemVariant(class_1799 prototype) {
        this.prototype = prototype;
    }

    public static ItemVariant of(class_1799 stack) {
        if (stack.method_7960()) return BLANK;
        class_1799 one = stack.method_7972();
        one.method_7939(1);
        return new ItemVariant(one);
    }

    @Override public boolean isBlank() { return prototype.method_7960(); }

    public class_1792 getItem() {
        return prototype.method_7909();
    }

    /** Same item and same components as the stack, whatever its count. */
    public boolean matches(class_1799 stack) {
        return class_1799.method_31577(prototype, stack);
    }

    public class_1799 toStack(int count) {
        if (isBlank()) return class_1799.field_8037;
        class_1799 stack = prototype.method_7972();
        stack.method_7939(count);
        return stack;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemVariant v && matches(v.prototype);
    }

    @Override
    public int hashCode() {
        return getItem().hashCode();
    }

    @Override
    public String toString() {
        return "ItemVariant{" + prototype + "}";
    }
}
