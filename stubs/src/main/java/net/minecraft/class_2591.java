// Stand-in for Minecraft's BlockEntityType (intermediary class_2591), written from how the mod calls
// it: makes block entities for the blocks it supports.
package net.minecraft;

import java.util.Set;

public final class class_2591<T extends class_2586> {
    /** HOPPER */
    public static final class_2591<class_2614> field_12089 = class_2378.method_10230(class_7923.field_41181,
            class_2960.method_60655("minecraft", "hopper"), class_2592.method_20528(class_2614::new, class_2246.field_10312).method_11034(null));

    private final class_5559<? extends T> factory;
    private final Set<class_2248> blocks;

    private class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    /** instantiate: null for a state of a block this type does not support. */
    public T method_11032(class_2338 pos, class_2680 state) {
        return method_20526(state) ? factory.create(pos, state) : null;
    }

    /** supports(state) */
    public boolean method_20526(class_2680 state) { return blocks.contains(state.method_26204()); }

    /** BlockEntityFactory */
    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    /** Builder */
    public static final class class_2592<T extends class_2586> {
        private final class_5559<? extends T> factory;
        private final Set<class_2248> blocks;

        private class_2592(class_5559<? extends T> factory, Set<class_2248> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        /** create(factory, blocks...) */
        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
            return new class_2592<>(factory, Set.of(blocks));
        }

        /** build(dataFixerType): the data-fixer type is not used here (the mod passes null). */
        public class_2591<T> method_11034(Object dataFixerType) {
            return new class_2591<>(factory, blocks);
        }
    }
}
