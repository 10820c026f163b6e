// Stand-in for Minecraft's DefaultedList / NonNullList (intermediary class_2371): a list that holds no
// nulls; a fixed-size one resets to its default when cleared.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E initial;

    protected class_2371(List<E> delegate, E initial) {
        this.delegate = delegate;
        this.initial = initial;
    }

    /** of(): an empty, growable list */
    public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>(), null); }

    /** ofSize(size, default): a fixed-size list filled with the default */
    public static <E> class_2371<E> method_10213(int size, E initial) {
        Objects.requireNonNull(initial);
        Object[] values = new Object[size];
        Arrays.fill(values, initial);
        @SuppressWarnings("unchecked") List<E> list = (List<E>) Arrays.asList(values);
        return new class_2371<>(list, initial);
    }

    @Override public E get(int index) { return delegate.get(index); }
    @Override public E set(int index, E value) { return delegate.set(index, Objects.requireNonNull(value)); }
    @Override public void add(int index, E value) { delegate.add(index, Objects.requireNonNull(value)); }
    @Override public E remove(int index) { return delegate.remove(index); }
    @Override public int size() { return delegate.size(); }

    @Override
    public void clear() {
        if (initial == null) delegate.clear();
        else for (int i = 0; i < size(); i++) set(i, initial);
    }
}
