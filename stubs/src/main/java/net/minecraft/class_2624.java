// Stand-in for Minecraft's LockableContainerBlockEntity / BaseContainerBlockEntity (intermediary
// class_2624), written from how the mod calls it: a block entity inventory that opens a menu.
package net.minecraft;

public abstract class class_2624 extends class_2586 implements class_1263, class_3908 {
    protected class_2624(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    protected abstract class_2561 method_17823(); // getContainerName
    protected abstract class_2371<class_1799> method_11282(); // getHeldStacks
    protected abstract void method_11281(class_2371<class_1799> stacks); // setHeldStacks
    protected abstract class_1703 method_5465(int syncId, class_1661 playerInventory); // createScreenHandler

    /**
     * No custom name is kept in this stub, so the container name is always returned; Minecraft
     * gives a custom name first when one is set.
     */
    @Override public class_2561 method_5476() { return method_17823(); }

    /** Containers here have no lock, so the menu always opens. */
    @Override
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        return method_5465(syncId, playerInventory);
    }

    @Override public boolean method_5442() { return method_11282().stream().allMatch(class_1799::method_7960); }
    @Override public class_1799 method_5438(int slot) { return method_11282().get(slot); }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 taken = class_1262.method_5430(method_11282(), slot, amount);
        if (!taken.method_7960()) method_5431();
        return taken;
    }

    @Override public class_1799 method_5441(int slot) { return class_1262.method_5428(method_11282(), slot); }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        method_11282().set(slot, stack);
        if (stack.method_7947() > method_54270(stack)) stack.method_7939(method_54270(stack));
        method_5431();
    }

    @Override public boolean method_5443(class_1657 player) { return class_1263.method_49105(this, player); }
    @Override public void method_5448() { method_11282().clear(); }
}
