// Stand-in for Minecraft's BlockWithEntity / BaseEntityBlock (intermediary class_2237), written from
// how the mod calls it.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public abstract class class_2237 extends class_2248 implements class_2343 {
    protected class_2237(class_2251 settings) {
        super(settings);
    }

    @Override
    protected abstract MapCodec<? extends class_2237> method_53969();

    /** Block entities draw themselves unless the block says otherwise. */
    @Override
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11455; }

    /** validateTicker: the ticker only when the given type is the expected one. */
    @SuppressWarnings("unchecked")
    protected static <E extends class_2586, A extends class_2586> class_5558<A> method_31618(
            class_2591<A> given, class_2591<E> expected, class_5558<? super E> ticker) {
        return expected == given ? (class_5558<A>) ticker : null;
    }
}
