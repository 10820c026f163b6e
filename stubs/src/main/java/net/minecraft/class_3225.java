// Stand-in for Minecraft's ServerPlayerInteractionManager / ServerPlayerGameMode (intermediary
// class_3225): a player using a block or an item, or breaking a block, as the game does it. A loader
// stand-in puts its block-use event in USE_BLOCK_HOOKS (a result other than PASS ends the use there).
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3225 {
    /** Stand-in hook for a loader's block-use event (Fabric UseBlockCallback, NeoForge RightClickBlock). */
    @FunctionalInterface
    public interface UseBlockHook {
        class_1269 use(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit);
    }

    public static final List<UseBlockHook> USE_BLOCK_HOOKS = new CopyOnWriteArrayList<>();

    protected final class_3222 field_14008; // player

    public class_3225(class_3222 player) {
        this.field_14008 = player;
    }

    /** interactBlock: the hooks, then the block's use (unless sneaking with something in hand), then the stack's use on the block. */
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        for (UseBlockHook hook : USE_BLOCK_HOOKS) {
            class_1269 result = hook.use(player, world, hand, hit);
            if (result != class_1269.field_5811) return result;
        }
        class_2338 pos = hit.method_17777();
        class_2680 state = world.method_8320(pos);
        boolean handsFull = !player.method_6047().method_7960() || !player.method_6079().method_7960();
        if (hand == class_1268.field_5808 && !(player.method_5715() && handsFull)) {
            class_1269 result = state.method_26204().method_55766(state, world, pos, player, hit);
            if (result.method_23665()) return result;
        }
        return stack.method_7960() ? class_1269.field_5811 : stack.method_7981(new class_1838(player, hand, hit));
    }

    /** interactItem: the stack's use; the stack left over goes back into the hand. */
    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (stack.method_7960()) return class_1269.field_5811;
        class_1271<class_1799> result = stack.method_7913(world, player, hand);
        class_1799 left = result.method_5466();
        if (left != stack || left.method_7960()) player.method_6122(hand, left.method_7960() ? class_1799.field_8037 : left);
        return result.method_5467();
    }

    /** tryBreakBlock: the block's onBreak, then air in its place and, outside creative mode, its item drops. */
    public boolean method_14266(class_2338 pos) {
        class_1937 world = field_14008.method_37908();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) return false;
        state = state.method_26204().method_9576(world, pos, state, field_14008);
        return world.method_22352(pos, !field_14008.method_7337());
    }
}
