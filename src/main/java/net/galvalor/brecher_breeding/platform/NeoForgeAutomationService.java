package net.galvalor.brecher_breeding.platform;

import com.cobblemon.mod.common.CobblemonBlockEntities;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.neoforged.neoforge.capabilities.EntityCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;
import net.galvalor.brecher_breeding.block.entity.IncubatorEnergy;
import net.galvalor.brecher_breeding.pasture.PastureEggExtraction;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * NeoForge automation: item handler capabilities of carried and worn items
 * (curios is optional; without it the worn lookup yields nothing) and the
 * mod's block capabilities.
 */
public final class NeoForgeAutomationService implements IAutomationService {

    /** Curios' worn-item handler capability. */
    private static final EntityCapability<IItemHandler, Void> CURIOS_ITEMS =
        EntityCapability.createVoid(
            class_2960.method_60655("curios", "item_handler"),
            IItemHandler.class);

    /** Capabilities are all the hookup NeoForge needs — nothing to register. */
    @Override
    public void registerPastureExtraction() {
    }

    /**
     * Empty when the carried stack exposes no item handler capability; otherwise the handler is
     * wrapped live, not copied.
     */
    @Override
    public Optional<NestedInventory> nestedInventory(class_1799 carried) {
        var cap = carried.getCapability(
            net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.ITEM);
        return cap == null ? Optional.empty()
            : Optional.of(new HandlerInventory(cap));
    }

    @Override
    public List<NestedInventory> wornInventories(class_3222 player) {
        // Without curios nothing provides this capability, so the lookup is null and the player
        // has no worn inventories.
        IItemHandler cap = player.getCapability(CURIOS_ITEMS);
        return cap == null ? List.of() : List.of(new HandlerInventory(cap));
    }

    /**
     * Wraps an item handler as a nested inventory.
     */
    public static NestedInventory handlerInventory(IItemHandler handler) {
        return new HandlerInventory(handler);
    }

    /**
     * Registers the pasture's egg extraction face and the incubator's sided
     * item and energy capabilities. Run on the mod bus.
     */
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Extraction is opt-in: only then does the bottom face expose
        // the pull-only handler.
        event.registerBlockEntity(
            net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK,
            CobblemonBlockEntities.PASTURE,
            (pasture, dir) -> dir == class_2350.field_11033
                && PastureEggExtraction.enabled(pasture)
                ? new PastureItemHandler(pasture) : null);
        // An unsided query gets no handler. Each real face gets a SidedInvWrapper, so only the
        // slots the incubator allows for that face are reachable.
        event.registerBlockEntity(
            net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK,
            ModRegistries.INCUBATOR_BLOCK_ENTITY.get(),
            (incubator, dir) -> dir == null ? null
                : new SidedInvWrapper(incubator, dir));
        // Offered on every side, but only while the incubator needs energy; otherwise cables find
        // no storage at all.
        event.registerBlockEntity(
            net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK,
            ModRegistries.INCUBATOR_BLOCK_ENTITY.get(),
            (incubator, dir) -> incubator.energyRequired()
                ? new IncubatorEnergyStorage(incubator.energy()) : null);
    }

    /**
     * Pull-only view of the pasture's egg slots; nothing can be inserted.
     */
    private record PastureItemHandler(class_2586 pasture) implements IItemHandler {
        @Override public int getSlots() { return PastureEggExtraction.slots(pasture); }

        @Override public class_1799 getStackInSlot(int slot) {
            return PastureEggExtraction.peek(pasture, slot);
        }

        /**
         * Handing the whole stack back tells the caller nothing went in.
         */
        @Override public class_1799 insertItem(int slot, class_1799 stack, boolean simulate) {
            return stack;  // insertion is refused
        }

        /**
         * Enabled is checked again because a handler obtained while extraction was on can still be
         * called after it is switched off.
         */
        @Override public class_1799 extractItem(int slot, int amount, boolean simulate) {
            if (amount <= 0 || !PastureEggExtraction.enabled(pasture)) return class_1799.field_8037;
            class_1799 peek = PastureEggExtraction.peek(pasture, slot);
            if (peek.method_7960()) return class_1799.field_8037;
            // The request is clamped to what the slot holds: asking for 64 from a slot of 1 takes
            // 1.
            int take = Math.min(amount, peek.method_7947());
            // A copy, so the peeked stack is never changed.
            class_1799 out = peek.method_46651(take);
            // A simulation reports the same stack a real pull would return but leaves the slot
            // untouched.
            if (simulate) return out;
            // The remainder is shrunk on a copy; taking the whole count leaves an empty stack in
            // the slot.
            class_1799 remaining = peek.method_7972();
            remaining.method_7934(take);
            PastureEggExtraction.set(pasture, slot, remaining);
            // The slot is set first and committed after, so the stored change includes this
            // extraction.
            PastureEggExtraction.commit(pasture);
            return out;
        }

        @Override public int getSlotLimit(int slot) { return 1; }

        /**
         * Consistent with insertItem: no stack is valid for any slot.
         */
        @Override public boolean isItemValid(int slot, class_1799 stack) { return false; }
    }

    /**
     * An item handler as a nested inventory. Handlers that implement
     * {@link IItemHandlerModifiable} are swapped in place; others fall back
     * to extract-then-insert, and stacks that cannot be put back are kept
     * as orphans for the caller to drain.
     */
    private static final class HandlerInventory implements NestedInventory {
        private final IItemHandler handler;
        private final java.util.List<class_1799> orphans =
            new java.util.ArrayList<>();

        HandlerInventory(IItemHandler handler) { this.handler = handler; }

        @Override public int slots() { return handler.getSlots(); }

        @Override public class_1799 get(int slot) { return handler.getStackInSlot(slot); }

        /**
         * Compare-and-swap: fails, changing nothing, when the slot no longer matches the expected
         * stack (item, count and components) or the handler rejects the replacement.
         */
        @Override public boolean replace(int slot, class_1799 expected, class_1799 replacement) {
            if (!class_1799.method_7973(handler.getStackInSlot(slot), expected)) return false;
            if (!replacement.method_7960() && !handler.isItemValid(slot, replacement)) return false;
            if (handler instanceof IItemHandlerModifiable slots) {
                // The previous stack is copied before the set so a rollback can restore it.
                class_1799 previous = handler.getStackInSlot(slot).method_7972();
                slots.setStackInSlot(slot, replacement.method_7972());
                // The slot is read back because a handler can accept the set yet store something
                // else; in that case the old stack is put back.
                if (class_1799.method_7973(handler.getStackInSlot(slot), replacement)) return true;
                slots.setStackInSlot(slot, previous);
                return false;
            }
            class_1799 extracted = class_1799.field_8037;
            if (!expected.method_7960()) {
                // A simulated pull first, so a slot that would not yield exactly the expected
                // stack is left undisturbed.
                if (!class_1799.method_7973(handler.extractItem(slot, expected.method_7947(), true), expected)) {
                    return false;
                }
                extracted = handler.extractItem(slot, expected.method_7947(), false);
                // The real pull can still differ from the simulation; whatever came out is
                // returned before failing.
                if (!class_1799.method_7973(extracted, expected)) {
                    giveBack(slot, extracted);
                    return false;
                }
            }
            class_1799 leftover = handler.insertItem(slot, replacement.method_7972(), false);
            if (leftover.method_7960()) return true;
            // A partial insert still counts as success; the part that did not fit is kept as an
            // orphan so it is not lost.
            if (leftover.method_7947() != replacement.method_7947()) {
                orphans.add(leftover);  // partial insert: keep the rest as an orphan
                return true;
            }
            // Nothing went in, so the extracted stack is put back and the swap reports failure.
            giveBack(slot, extracted);
            return false;
        }

        /** Puts a stack back into its slot, then any slot; what is left becomes an orphan. */
        private void giveBack(int slot, class_1799 extracted) {
            // First the original slot, then every slot in order; whatever still does not fit is
            // kept as an orphan.
            if (extracted.method_7960()) return;
            class_1799 leftover = handler.insertItem(slot, extracted, false);
            for (int i = 0; i < handler.getSlots() && !leftover.method_7960(); i++) {
                leftover = handler.insertItem(i, leftover, false);
            }
            if (!leftover.method_7960()) orphans.add(leftover);
        }

        /**
         * Hands over a snapshot and clears the list, so each orphan is delivered only once.
         */
        @Override public List<class_1799> takeOrphans() {
            if (orphans.isEmpty()) return List.of();
            var out = List.copyOf(orphans);
            orphans.clear();
            return out;
        }
    }

    /**
     * The incubator's energy buffer as a receive-only energy storage.
     */
    private record IncubatorEnergyStorage(IncubatorEnergy energy) implements IEnergyStorage {
        /**
         * Receive-only: extraction always moves 0, and the buffer's own rules decide how much is
         * accepted.
         */
        @Override public int receiveEnergy(int toReceive, boolean simulate) {
            return energy.receive(toReceive, simulate);
        }

        @Override public int extractEnergy(int toExtract, boolean simulate) { return 0; }

        @Override public int getEnergyStored() { return energy.stored(); }

        @Override public int getMaxEnergyStored() { return energy.capacity(); }

        @Override public boolean canExtract() { return false; }

        @Override public boolean canReceive() { return true; }
    }
}
