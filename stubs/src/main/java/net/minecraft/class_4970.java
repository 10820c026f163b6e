// Stand-in for Minecraft's AbstractBlock / BlockBehaviour (intermediary class_4970), written from how
// the mod calls it: block settings (which nothing here reads) and the overridable hooks the world calls, with
// plain defaults.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected class_4970(class_2251 settings) {
    }

    /** getCodec */
    protected abstract MapCodec<? extends class_2248> method_53969();

    /** onBlockAdded: after the state was placed in the world. */
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {}

    /** onStateReplaced / onRemove: the block entity goes when the block changes. */
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_31709() && !state.method_27852(newState.method_26204())) world.method_8544(pos);
    }

    /** onUse (without an item) */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** getRenderType */
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    /** rotate / mirror */
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) { return state; }
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) { return state; }

    /** hasComparatorOutput / getComparatorOutput */
    protected boolean method_9498(class_2680 state) { return false; }
    protected int method_9572(class_2680 state, class_1937 world, class_2338 pos) { return 0; }

    /** canPathfindThrough */
    protected boolean method_9516(class_2680 state, class_10 type) { return false; }

    /** Settings / Properties of a block. */
    public static class class_2251 {
        /** create */
        public static class_2251 method_9637() { return new class_2251(); }

        /** mapColor */
        public class_2251 method_31710(class_3620 color) { return this; }

        /** strength(hardness, resistance) */
        public class_2251 method_9629(float hardness, float resistance) { return this; }

        /** requiresTool */
        public class_2251 method_29292() { return this; }

        /** sounds */
        public class_2251 method_9626(class_2498 group) { return this; }

        /** luminance */
        public class_2251 method_9631(ToIntFunction<class_2680> function) { return this; }
    }
}
