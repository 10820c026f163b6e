/*
 * Block entity that stores up to six egg stacks and advances them every INTERVAL_TICKS game ticks.
 * serverTick passes the server's BreedingRuntime to step. Step converts LegacyEggItem stacks
 * through LegacyMigration, charges energy for each unfinished egg when energy is required and
 * advances each egg through runtime.incubation(). It then stamps the eggs that changed and calls
 * method_5431, which copies "any slot filled" into the block's OCCUPIED flag. Slot limit,
 * automation and energy requirement come from replaceable suppliers that default to the live
 * config, and menuData reports limit, energy and stall state to IncubatorMenu.
 */
package net.galvalor.brecher_breeding.block.entity;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import net.minecraft.class_1262;
import net.minecraft.class_1278;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2624;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3913;
import net.minecraft.class_7225;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.IncubationService;
import net.galvalor.brecher_breeding.block.IncubatorBlock;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggIncubation;
import net.galvalor.brecher_breeding.item.LegacyEggItem;
import net.galvalor.brecher_breeding.menu.IncubatorMenu;
import net.galvalor.brecher_breeding.migration.LegacyMigration;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

import org.jetbrains.annotations.Nullable;

public class IncubatorBlockEntity extends class_2624 implements class_1278 {
    public static final int SLOTS = 6;
    public static final class_2960 HOST_TYPE = Constants.id("incubator");
    /** Game ticks between two incubation steps. */
    public static final int INTERVAL_TICKS = 20;
    /**
     * Side access exposes either every slot or none, depending on automationAllowed, so ALL_SLOTS
     * has to list exactly 0 to SLOTS-1.
     */
    private static final int[] ALL_SLOTS = {0, 1, 2, 3, 4, 5};
    private static final int[] NO_SLOTS = {};

    private class_2371<class_1799> items = class_2371.method_10213(SLOTS, class_1799.field_8037);
    @Nullable private UUID owner;
    /**
     * These three suppliers read the live config snapshot on each call by default, so config
     * changes apply without rebuilding the entity; the setters below replace them.
     */
    private IntSupplier slotLimit = this::configuredSlotLimit;
    private BooleanSupplier automation = this::configuredAutomation;
    private BooleanSupplier energyRequired = this::configuredEnergyRequired;
    /**
     * Capacity is recomputed from incubatorEnergyPerTick on each query via capacityFor; the second
     * lambda calls method_8524 on this position and does nothing while field_11863 is null.
     */
    private final IncubatorEnergy energy = new IncubatorEnergy(
            () -> IncubatorEnergy.capacityFor(runtimeConfig().incubatorEnergyPerTick()), () -> {
        if (field_11863 != null) field_11863.method_8524(field_11867);
    });
    /**
     * Set by step from whether any egg went without power in that pass; method_11007 does not save
     * it, so after loading it reads false until the next step.
     */
    private boolean powerStalled;

    /** Menu data: slot limit, stored energy and capacity as low/high halves, and the stall flag. */
    private final class_3913 menuData = new class_3913() {
        @Override
        public int method_17390(int index) {
            // When energy is not required, indices 1 to 4 report 0, so the menu sees zero stored
            // energy and zero capacity.
            boolean powered = IncubatorBlockEntity.this.energyRequired();
            return switch (index) {
                case 0 -> IncubatorBlockEntity.this.slotLimit();
                // Stored energy and capacity are each split by lowBits and highBits into two
                // entries, so a reader has to combine index 1 with 2 and index 3 with 4.
                case 1 -> powered ? IncubatorEnergy.lowBits(IncubatorBlockEntity.this.energy.stored()) : 0;
                case 2 -> powered ? IncubatorEnergy.highBits(IncubatorBlockEntity.this.energy.stored()) : 0;
                case 3 -> powered ? IncubatorEnergy.lowBits(IncubatorBlockEntity.this.energy.capacity()) : 0;
                case 4 -> powered ? IncubatorEnergy.highBits(IncubatorBlockEntity.this.energy.capacity()) : 0;
                case 5 -> IncubatorBlockEntity.this.powerStalled ? 1 : 0;
                default -> 0;
            };
        }

        // Writes are ignored because every value is computed from the entity when read.
        @Override public void method_17391(int index, int value) {}
        // Must equal the number of indices handled above, 0 through 5.
        @Override public int method_17389() { return 6; }
    };

    public IncubatorBlockEntity(class_2338 pos, class_2680 state) {
        super(ModRegistries.INCUBATOR_BLOCK_ENTITY.get(), pos, state);
    }

    public static boolean isEgg(class_1799 stack) {
        // Accepts current eggs and also LegacyEggItem stacks; legacy stacks are converted in
        // method_5447 or later in step.
        return EggFactory.isEgg(stack) || stack.method_7909() instanceof LegacyEggItem;
    }

    /** Owner validation uses the account id, never the display name. */
    public Optional<UUID> owner() { return Optional.ofNullable(owner); }
    public void setOwner(@Nullable UUID owner) { this.owner = owner; method_5431(); }

    public int filledSlots() {
        int filled = 0;
        // Counts every non-empty slot, including slots at or above slotLimit.
        for (class_1799 stack : items) if (!stack.method_7960()) filled++;
        return filled;
    }

    /** Configured slot count, clamped to 1..SLOTS. */
    public int slotLimit() { return Math.max(1, Math.min(SLOTS, slotLimit.getAsInt())); }

    public void setSlotLimitSupplier(IntSupplier supplier) { this.slotLimit = Objects.requireNonNull(supplier, "supplier"); }

    /**
     * Compares the total filled count with the limit, so stacks left above a lowered limit still
     * use up room.
     */
    public boolean hasRoom() { return filledSlots() < slotLimit(); }

    /** Redstone strength scales with how many slots are filled. */
    public int comparatorSignal() {
        int filled = filledSlots();
        if (filled == 0) return 0;
        // Scales the filled count over the larger of the limit and the filled count, so the result
        // never exceeds 15. For example, 2 filled with limit 6 gives 15*2/6 = 5, and 1 of 6 gives
        // 2 after truncation. 4 filled with limit 3 gives 15*4/4 = 15. The max(1, ...) keeps any
        // non-empty incubator at 1 or more.
        return Math.max(1, 15 * filled / Math.max(slotLimit(), filled));
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state,
                                  IncubatorBlockEntity incubator) {
        // Acts only on a class_3218 level and only when game time is a multiple of INTERVAL_TICKS,
        // for example 0, 20 or 40; each step then advances eggs by the full 20 ticks.
        if (!(level instanceof class_3218 serverLevel) || level.method_8510() % INTERVAL_TICKS != 0) return;
        // A RuntimeException from this incubator is logged with its position and not rethrown, so
        // the tick caller never sees it and the next interval runs step again.
        try {
            BreedingRuntime runtime = BreedingRuntimes.get(serverLevel.method_8503());
            incubator.step(runtime, runtime.config(), level.method_8510());
        } catch (RuntimeException exception) {
            Constants.LOG.error("Incubator at {} failed", pos, exception);
        }
    }

    /** Advances incubation of all stored eggs by one interval. */
    public void step(BreedingRuntime runtime, BreedingConfig.Snapshot config, long gameTime) {
        // A disabled incubator skips everything, including legacy conversion, and keeps its
        // previous powerStalled value.
        if (!config.incubatorEnabled()) return;
        IncubationService.IncubationContext context = new IncubationService.IncubationContext(
                HOST_TYPE, Optional.empty(), config.incubatorSpeedMultiplier());
        // Energy is charged per egg per interval, so incubatorEnergyPerTick 5 costs 100 per egg
        // per step; the cost is 0 when energy is not required, and then every egg counts as
        // powered.
        int costPerEgg = config.incubatorEnergyRequired() ? config.incubatorEnergyPerTick() * INTERVAL_TICKS : 0;
        boolean stalled = false;
        boolean changed = false;
        // Slots are scanned in index order, so lower slots draw energy first and later eggs are
        // the ones that stall when it runs short.
        for (int slot = 0; slot < SLOTS; slot++) {
            class_1799 stack = items.get(slot);
            if (stack.method_7960()) continue;
            if (stack.method_7909() instanceof LegacyEggItem) {
                class_1799 converted = LegacyMigration.convertStored(
                        stack, runtime, config, holderName());
                // Only a different instance returned by convertStored is written back and counted
                // as a change.
                if (converted != stack) {
                    items.set(slot, converted);
                    stack = converted;
                    changed = true;
                }
            }
            if (EggFactory.isEgg(stack)) {
                int before = EggFactory.remaining(stack);
                // Eggs that are already done draw no energy.
                boolean powered = before <= 0 || costPerEgg == 0 || energy.tryConsume(costPerEgg);
                if (!powered) stalled = true;
                // An unpowered egg is still passed to advance, but with 0 ticks instead of
                // INTERVAL_TICKS.
                runtime.incubation().advance(
                        stack, powered ? INTERVAL_TICKS : 0, context);
                // Progress is detected by comparing remaining before and after, so only eggs whose
                // remaining changed are stamped and cause method_5431.
                if (EggFactory.remaining(stack) != before) {
                    EggIncubation.stamp(stack, context.speedMultiplier(), "incubator", gameTime);
                    changed = true;
                }
            }
        }
        // Overwritten on every enabled step, so it describes only the latest pass.
        powerStalled = stalled;
        if (changed) method_5431();
    }

    /**
     * Label passed to LegacyMigration.convertStored: "incubator", then the level's method_29177
     * value or "?" when no level is set, then the position's method_23854.
     */
    private String holderName() {
        return "incubator " + (field_11863 == null ? "?" : field_11863.method_27983().method_29177()) + " "
                + field_11867.method_23854();
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // Legacy eggs inserted on a class_3218 level are converted before they are stored;
        // anywhere else they are stored as given and step converts them later.
        if (field_11863 instanceof class_3218 serverLevel && stack.method_7909() instanceof LegacyEggItem) {
            BreedingRuntime runtime = BreedingRuntimes.get(serverLevel.method_8503());
            stack = LegacyMigration.convertStored(stack, runtime, runtime.config(), holderName());
        }
        super.method_5447(slot, stack);
    }

    @Override
    public void method_5431() {
        super.method_5431();
        // OCCUPIED is synced only when a level is attached and field_9236 is false, and
        // method_8652 is called only when the flag actually differs from the filled state.
        if (field_11863 == null || field_11863.field_9236) return;
        class_2680 state = field_11863.method_8320(field_11867);
        boolean occupied = filledSlots() > 0;
        if (state.method_26204() instanceof IncubatorBlock && state.method_11654(IncubatorBlock.OCCUPIED) != occupied) {
            field_11863.method_8652(field_11867, state.method_11657(IncubatorBlock.OCCUPIED, occupied), 3);
        }
    }

    @Override protected class_2561 method_17823() { return class_2561.method_43471("container.brecher_breeding.incubator"); }
    @Override protected class_2371<class_1799> method_11282() { return items; }
    @Override protected void method_11281(class_2371<class_1799> items) { this.items = items; }
    @Override protected class_1703 method_5465(int containerId, class_1661 inventory) { return new IncubatorMenu(containerId, inventory, this, menuData); }
    @Override public int method_5439() { return SLOTS; }
    @Override public int method_5444() { return 1; }
    /**
     * Insertion needs an egg, a slot index below slotLimit and free room overall; with a limit of
     * 2 and slots 0 and 1 filled, slot 2 fails both the index check and hasRoom.
     */
    @Override public boolean method_5437(int slot, class_1799 stack) { return isEgg(stack) && slot < slotLimit() && hasRoom(); }

    public void setAutomationSupplier(BooleanSupplier supplier) { this.automation = Objects.requireNonNull(supplier, "supplier"); }
    public BooleanSupplier automationSupplier() { return automation; }
    private boolean automationAllowed() { return automation.getAsBoolean(); }

    public IncubatorEnergy energy() { return energy; }
    public boolean energyRequired() { return energyRequired.getAsBoolean(); }
    public void setEnergyRequiredSupplier(BooleanSupplier supplier) {
        this.energyRequired = Objects.requireNonNull(supplier, "supplier");
    }
    /** Whether the last step left an egg without power. */
    public boolean powerStalled() { return powerStalled; }

    private boolean configuredEnergyRequired() { return runtimeConfig().incubatorEnergyRequired(); }

    private int configuredSlotLimit() { return runtimeConfig().incubatorSlots(); }

    private boolean configuredAutomation() { return runtimeConfig().incubatorAutomation(); }

    private BreedingConfig.Snapshot runtimeConfig() {
        if (field_11863 instanceof class_3218 serverLevel) {
            return BreedingRuntimes.get(serverLevel.method_8503()).config();
        }
        return BreedingConfig.defaults();
    }

    /**
     * With automation off no side sees any slot, and the insert and extract checks below also
     * return false.
     */
    @Override public int[] method_5494(class_2350 side) { return automationAllowed() ? ALL_SLOTS : NO_SLOTS; }
    /**
     * Also requires the target slot to be empty, so automation never inserts into an occupied
     * slot.
     */
    @Override public boolean method_5492(int slot, class_1799 stack, @Nullable class_2350 side) { return automationAllowed() && method_5437(slot, stack) && items.get(slot).method_7960(); }
    /**
     * Automation extracts only current eggs whose remaining is at or below 0; legacy and
     * unfinished eggs stay in place.
     */
    @Override public boolean method_5493(int slot, class_1799 stack, class_2350 side) { return automationAllowed() && EggFactory.isEgg(stack) && EggFactory.remaining(stack) <= 0; }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        class_1262.method_5426(tag, items, registries);
        // Owner and energy are written only when present, so loading must cope with both keys
        // being absent.
        if (owner != null) tag.method_25927("owner", owner);
        if (energy.raw() > 0) tag.method_10569("energy", energy.raw());
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // items is rebuilt empty before reading, so slots missing from the tag end up empty
        // instead of keeping earlier contents.
        items = class_2371.method_10213(SLOTS, class_1799.field_8037);
        class_1262.method_5429(tag, items, registries);
        owner = tag.method_25928("owner") ? tag.method_25926("owner") : null;
        energy.restore(tag.method_10550("energy"));
    }
}
