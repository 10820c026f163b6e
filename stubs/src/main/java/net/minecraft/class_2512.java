// Stand-in for Minecraft's NbtHelper / NbtUtils (intermediary class_2512), written from how the mod calls it: a
// block state as {Name, Properties}. Unknown blocks read as air, unknown properties or values are skipped.
package net.minecraft;

import java.util.Map;

public final class class_2512 {
    /** fromBlockState */
    public static class_2487 method_10686(class_2680 state) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
        if (!state.method_11656().isEmpty()) {
            class_2487 properties = new class_2487();
            for (Map.Entry<class_2769<?>, Comparable<?>> e : state.method_11656().entrySet()) {
                properties.method_10582(e.getKey().method_11899(), name(e.getKey(), e.getValue()));
            }
            nbt.method_10566("Properties", properties);
        }
        return nbt;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> property, Comparable<?> value) {
        return property.method_11901((T) value);
    }

    /** toBlockState(blockLookup, nbt): blocks are looked up in the block registry. */
    public static class_2680 method_10681(class_7225<class_2248> blockLookup, class_2487 nbt) {
        class_2960 id = nbt.method_10573("Name", 8) ? class_2960.method_12829(nbt.method_10558("Name")) : null;
        class_2248 block = id == null ? null : class_7923.field_41175.method_10223(id);
        if (block == null) return class_2246.field_10124.method_9564();
        class_2680 state = block.method_9564();
        class_2487 properties = nbt.method_10562("Properties");
        for (String key : properties.method_10541()) {
            class_2769<?> property = block.field_10647.method_11663(key);
            if (property != null) state = with(state, property, properties.method_10558(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        return property.method_11900(value).map(v -> state.method_11657(property, v)).orElse(state);
    }
}
