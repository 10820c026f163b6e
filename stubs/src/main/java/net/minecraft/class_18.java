// Stand-in for Minecraft's PersistentState / SavedData (intermediary class_18), written from how the
// mod calls it: data a world keeps and saves as NBT once marked dirty.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    private boolean dirty;

    /** writeNbt / save */
    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    /** markDirty / setDirty */
    public void method_80() { dirty = true; }

    /** setDirty(value) */
    public void method_78(boolean dirty) { this.dirty = dirty; }

    /** isDirty */
    public boolean method_79() { return dirty; }

    /** Type / Factory: makes a fresh state or loads a saved one; the data-fix type is not used here. */
    public record class_8645<T extends class_18>(Supplier<T> constructor,
            BiFunction<class_2487, class_7225.class_7874, T> deserializer, Object dataFixType) {
    }
}
