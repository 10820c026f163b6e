// Stand-in for Minecraft's HopperBlockEntity (intermediary class_2614), written from how the mod
// calls it: five slots; every 8 ticks it pushes one item into the inventory it faces and pulls one
// from the inventory above.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_2614 extends class_2624 {
    /**
     * Stand-in hook for a loader's item-transfer API (Fabric item storage, NeoForge item handlers):
     * consulted for a neighbour that is no class_1263. Each method moves at most one item and says
     * whether it did.
     */
    public interface ExternalStorage {
        /** Pulls one item out of the block at pos, through its given side, into the hopper. */
        boolean pull(class_1937 world, class_2338 pos, class_2350 side, class_2614 hopper);

        /** Pushes one item of the hopper into the block at pos, through its given side. */
        boolean push(class_1937 world, class_2338 pos, class_2350 side, class_2614 hopper);
    }

    public static final List<ExternalStorage> EXTERNAL = new CopyOnWriteArrayList<>();

    private class_2371<class_1799> stacks = class_2371.method_10213(5, class_1799.field_8037);
    private int field_12023 = -1; // transferCooldown

    public class_2614(class_2338 pos, class_2680 state) {
        super(class_2591.field_12089, pos, state);
    }

    @Override public int method_5439() { return stacks.size(); }
    @Override protected class_2371<class_1799> method_11282() { return stacks; }
    @Override protected void method_11281(class_2371<class_1799> stacks) { this.stacks = stacks; }
    @Override protected class_2561 method_17823() { return class_2561.method_43471("container.hopper"); }
    @Override protected class_1703 method_5465(int syncId, class_1661 playerInventory) { return null; }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        stacks = class_2371.method_10213(method_5439(), class_1799.field_8037);
        class_1262.method_5429(nbt, stacks, registries);
        field_12023 = nbt.method_10550("TransferCooldown");
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        class_1262.method_5426(nbt, stacks, registries);
        nbt.method_10569("TransferCooldown", field_12023);
    }

    /** serverTick */
    public static void method_31692(class_1937 world, class_2338 pos, class_2680 state, class_2614 hopper) {
        if (--hopper.field_12023 > 0) return;
        hopper.field_12023 = 0;
        if (!state.method_11654(class_2377.field_10729)) return;
        boolean moved = !hopper.method_5442() && hopper.push(world, pos, state.method_11654(class_2377.field_10730));
        if (hopper.stacks.stream().anyMatch(s -> s.method_7960() || s.method_7947() < s.method_7914())) moved |= hopper.pull(world, pos);
        if (moved) {
            hopper.field_12023 = 8;
            hopper.method_5431();
        }
    }

    private boolean push(class_1937 world, class_2338 pos, class_2350 facing) {
        class_2338 target = pos.method_10093(facing);
        class_2350 side = facing.method_10153();
        if (!(world.method_8321(target) instanceof class_1263 to)) {
            for (ExternalStorage storage : EXTERNAL) if (storage.push(world, target, side, this)) return true;
            return false;
        }
        for (int slot = 0; slot < method_5439(); slot++) {
            if (method_5438(slot).method_7960()) continue;
            class_1799 before = method_5438(slot).method_7972();
            if (method_11260(this, to, method_5434(slot, 1), side).method_7960()) {
                to.method_5431();
                return true;
            }
            method_5447(slot, before);
        }
        return false;
    }

    private boolean pull(class_1937 world, class_2338 pos) {
        class_2338 source = pos.method_10084();
        if (!(world.method_8321(source) instanceof class_1263 from)) {
            for (ExternalStorage storage : EXTERNAL) if (storage.pull(world, source, class_2350.field_11033, this)) return true;
            return false;
        }
        for (int slot : slotsOf(from, class_2350.field_11033)) {
            class_1799 stack = from.method_5438(slot);
            if (stack.method_7960() || from instanceof class_1278 sided && !sided.method_5493(slot, stack, class_2350.field_11033)) continue;
            class_1799 before = stack.method_7972();
            if (method_11260(from, this, from.method_5434(slot, 1), null).method_7960()) {
                from.method_5431();
                return true;
            }
            from.method_5447(slot, before);
        }
        return false;
    }

    private static int[] slotsOf(class_1263 inventory, class_2350 side) {
        if (inventory instanceof class_1278 sided && side != null) return sided.method_5494(side);
        int[] all = new int[inventory.method_5439()];
        for (int i = 0; i < all.length; i++) all[i] = i;
        return all;
    }

    /** transfer(from, to, stack, side): puts as much of the stack into the inventory as it takes; returns the rest. */
    public static class_1799 method_11260(class_1263 from, class_1263 to, class_1799 stack, class_2350 side) {
        for (int slot : slotsOf(to, side)) {
            if (stack.method_7960()) break;
            if (!to.method_5437(slot, stack) || to instanceof class_1278 sided && !sided.method_5492(slot, stack, side)) continue;
            class_1799 held = to.method_5438(slot);
            if (held.method_7960()) {
                to.method_5447(slot, stack);
                stack = class_1799.field_8037;
            } else if (class_1799.method_31577(held, stack)) {
                int moved = Math.min(stack.method_7947(), Math.min(held.method_7914(), to.method_54270(held)) - held.method_7947());
                if (moved <= 0) continue;
                held.method_7933(moved);
                stack.method_7934(moved);
            } else {
                continue;
            }
            if (to instanceof class_2614 hopper && hopper.field_12023 <= 0) hopper.field_12023 = 8;
            to.method_5431();
        }
        return stack;
    }
}
