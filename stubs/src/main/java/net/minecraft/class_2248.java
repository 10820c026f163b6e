// Stand-in for Minecraft's Block (intermediary class_2248), written from how the mod calls it: a
// block type with its state definition and default state.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Function;

public class class_2248 extends class_4970 implements class_1935 {
    public static final MapCodec<class_2248> field_46280 = method_54094(class_2248::new); // CODEC

    protected final class_2689<class_2248, class_2680> field_10647; // stateManager
    private class_2680 defaultState;
    private class_1792 item;

    public class_2248(class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        field_10647 = builder.method_11668(class_2680::new);
        method_9590(field_10647.method_11664());
    }

    /** createCodec: a map codec that makes the block from default settings (blocks keep no data). */
    public static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.success(factory.apply(class_2251.method_9637()));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(B input, DynamicOps<T> ops, Map<String, T> out) {
                return DataResult.success(out);
            }
        };
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() { return field_46280; }

    /** appendProperties */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {}

    /** setDefaultState */
    protected final void method_9590(class_2680 state) { defaultState = state; }

    /** getDefaultState */
    public final class_2680 method_9564() { return defaultState; }

    /** asItem: the registered block item of this block, air when there is none. */
    @Override
    public class_1792 method_8389() {
        if (item == null) {
            for (class_1792 candidate : class_7923.field_41178) {
                if (candidate instanceof class_1747 blockItem && blockItem.method_7711() == this) item = candidate;
            }
        }
        return item == null ? class_1802.field_8162 : item;
    }

    /** getPlacementState; null refuses the placement. */
    public class_2680 method_9605(class_1750 context) { return method_9564(); }

    @Override
    public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }

    /** onBreak: a player starts breaking the block; returns the state being broken. */
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) { return state; }

    /** onPlaced: after a placer put the block down. */
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {}
}
