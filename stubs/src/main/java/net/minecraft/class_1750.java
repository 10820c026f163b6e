// Stand-in for Minecraft's ItemPlacementContext / BlockPlaceContext (intermediary class_1750): a
// player placing a block next to (or into) the block they clicked.
package net.minecraft;

public class class_1750 extends class_1838 {
    private final class_2338 placementPos;

    public class_1750(class_1838 context) {
        this(context.method_8045(), context.method_8036(), context.method_20287(), context.method_8041(), context.method_30344());
    }

    public class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        super(world, player, hand, stack, hit);
        class_2338 clicked = hit.method_17777();
        placementPos = world.method_8320(clicked).method_26215() ? clicked : clicked.method_10093(hit.method_17780());
    }

    /** getBlockPos: where the block goes. */
    @Override
    public class_2338 method_8037() { return placementPos; }

    /** canPlace: only into air here. */
    public boolean method_7716() { return method_8045().method_8320(placementPos).method_26215(); }
}
