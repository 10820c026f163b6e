// Stand-in for Minecraft's HopperBlock (intermediary class_2377): a block with a hopper block entity
// that faces down or sideways.
package net.minecraft;

public class class_2377 extends class_2237 {
    public static final class_2753 field_10730 = class_2753.method_11845("facing", d -> d != class_2350.field_11036); // FACING
    public static final class_2746 field_10729 = class_2746.method_11825("enabled"); // ENABLED

    public class_2377(class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_10730, class_2350.field_11033).method_11657(field_10729, true));
    }

    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_10730, field_10729); }
    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2614(pos, state); }

    /** Faces away from the clicked side; a click on a block's underside makes it face down. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2350 facing = context.method_8038().method_10153();
        return method_9564().method_11657(field_10730, facing == class_2350.field_11036 ? class_2350.field_11033 : facing);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return world.field_9236 ? null : method_31618(type, class_2591.field_12089, class_2614::method_31692);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!state.method_27852(newState.method_26204()) && world.method_8321(pos) instanceof class_2614 hopper) {
            class_1264.method_5451(world, pos, hopper);
        }
        super.method_9536(state, world, pos, newState, moved);
    }
}
