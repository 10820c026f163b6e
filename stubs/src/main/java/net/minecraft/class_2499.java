// Stand-in for Minecraft's NbtList / ListTag (intermediary class_2499), written from how the mod calls it:
// a list of elements of one NBT type (type 0 while empty).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();
    private byte type;

    public class_2499() {
    }

    private void accept(class_2520 element) {
        byte elementType = element.method_10711();
        if (elementType == 0) throw new UnsupportedOperationException("Cannot add an end element to a list");
        if (type == 0 || items.isEmpty()) type = elementType;
        else if (type != elementType)
            throw new UnsupportedOperationException("Trying to add element of type " + elementType + " to list of " + type);
    }

    @Override
    public class_2520 get(int index) { return items.get(index); }

    @Override
    public int size() { return items.size(); }

    @Override
    public class_2520 set(int index, class_2520 element) {
        // Clearing the type when the only element is replaced lets that element become another
        // type here, while Minecraft's list throws when the new element's type differs from the
        // list's.
        if (items.size() == 1) type = 0;
        accept(element);
        return items.set(index, element);
    }

    @Override
    public void add(int index, class_2520 element) {
        accept(element);
        items.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 removed = items.remove(index);
        if (items.isEmpty()) type = 0;
        return removed;
    }

    /** getHeldType: the type id of the elements. */
    public byte method_10601() { return type; }

    /** getCompound(index): an empty compound when the element is no compound. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    /** getString(index) */
    public String method_10608(int index) {
        return index >= 0 && index < items.size() ? items.get(index).method_10714() : "";
    }

    /** copy (deep) */
    public class_2499 method_10612() {
        class_2499 copy = new class_2499();
        for (class_2520 element : items) copy.add(element.method_10707());
        return copy;
    }

    @Override
    public byte method_10711() { return 9; }

    @Override
    public class_2520 method_10707() { return method_10612(); }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeByte(items.isEmpty() ? 0 : type);
        out.writeInt(items.size());
        for (class_2520 element : items) element.method_10713(out);
    }

    @Override
    public String toString() {
        StringJoiner text = new StringJoiner(",", "[", "]");
        for (class_2520 element : items) text.add(element.toString());
        return text.toString();
    }

    @Override
    public boolean equals(Object other) { return other instanceof class_2499 l && l.items.equals(items); }

    @Override
    public int hashCode() { return items.hashCode(); }
}
