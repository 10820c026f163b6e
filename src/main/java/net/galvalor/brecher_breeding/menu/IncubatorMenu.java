package net.galvalor.brecher_breeding.menu;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3913;
import net.minecraft.class_3919;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.block.entity.IncubatorEnergy;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * Six egg slots in a fixed grid plus the player inventory. The grid columns
 * are {@link #COLUMN}; the rows come from the zero-based slot index divided by three.
 * The slot limit and the energy figures arrive through the synced data; each energy
 * value crosses as a low and a high half. This class only transports the block
 * entity's numbers; it never computes them.
 *
 * <p>Server-side, slot clicks, quick moves and validity are gated on
 * {@link PlayerSyncGate}: until the player is ready, clicks and quick moves do nothing.
 */
public class IncubatorMenu extends class_1703 {

    /** The number of egg slots. */
    public static final int EGG_SLOTS = 6;

    /** The egg grid's screen origin and spacing. */
    public static final int GRID_X = 59;
    public static final int GRID_Y = 26;
    public static final int COLUMN_SPACING = 21;
    public static final int ROW_SPACING = 21;

    /** The grid column (0-2) of each of the six zero-based slots. */
    private static final int[] COLUMN = {1, 0, 2, 1, 0, 2};

    /**
     * These are indices into the synced data. DATA_SLOTS must stay one past the highest index,
     * since the data is created and checked with that size.
     */
    public static final int DATA_SLOT_LIMIT = 0;
    public static final int DATA_ENERGY_LOW = 1;
    public static final int DATA_ENERGY_HIGH = 2;
    public static final int DATA_CAPACITY_LOW = 3;
    public static final int DATA_CAPACITY_HIGH = 4;
    public static final int DATA_STALLED = 5;
    public static final int DATA_SLOTS = 6;

    private final class_1263 container;
    private final class_3913 data;

    /** Client-side constructor used by the menu type factory. */
    public IncubatorMenu(int containerId, class_1661 playerInventory) {
        // The client builds its own six-slot container; its contents and data values arrive
        // through syncing.
        this(containerId, playerInventory, new class_1277(EGG_SLOTS), initialData());
    }

    /** Fresh-open data: a slot limit of one until the server's values arrive. */
    private static class_3913 initialData() {
        var data = new class_3919(DATA_SLOTS);
        // Only the slot limit is seeded. slotLimit clamps to at least one anyway.
        data.method_17391(DATA_SLOT_LIMIT, 1);
        return data;
    }

    /** Server-side constructor wired to the block entity's container and data. */
    public IncubatorMenu(int containerId, class_1661 playerInventory, class_1263 container, class_3913 data) {
        super(ModRegistries.INCUBATOR_MENU.get(), containerId);
        // The container and data must offer the sizes that the slot and data indices below rely
        // on.
        method_17359(container, EGG_SLOTS);
        method_17361(data, DATA_SLOTS);

        this.container = container;
        this.data = data;
        // This pairs with the close call in method_7595, so each open on the container is matched
        // by a close.
        container.method_5435(playerInventory.field_7546);

        for (int slot = 0; slot < EGG_SLOTS; slot++) {
            // Slot 0 sits at column 1, row 0: (59 + 21, 26) = (80, 26). Slot 5 sits at column 2,
            // row 1: (59 + 42, 26 + 21) = (101, 47). Slots 0 and 3 share the middle column.
            this.method_7621(new EggSlot(container, slot,
                    GRID_X + COLUMN[slot] * COLUMN_SPACING,
                    GRID_Y + (slot / 3) * ROW_SPACING));
        }

        // Player inventory and hotbar, vanilla geometry below the egg grid.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Main inventory indices start after the hotbar's nine. Row 0, column 0 is index 9
                // at (8, 84); row 2, column 8 is index 35 at (152, 120).
                this.method_7621(new class_1735(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar indices 0-8 sit on one row at y 142.
            this.method_7621(new class_1735(playerInventory, column, 8 + column * 18, 142));
        }

        // The data is handed to the menu so the client's copy follows the server's values.
        this.method_17360(data);
    }

    /** The synced egg slot limit, clamped to between one and the slots this menu has. */
    public int slotLimit() {
        // A synced 0 reads as 1, and anything above six reads as 6, so slot 0 is always within the
        // limit.
        return Math.max(1, Math.min(EGG_SLOTS, this.data.method_17390(DATA_SLOT_LIMIT)));
    }

    /** Whether the incubator uses energy at all. */
    public boolean energyRequired() {
        // A capacity of zero means the incubator uses no energy.
        return this.energyCapacity() > 0;
    }

    /** The synced energy figures, for the screen's display. */
    public int energyStored() {
        return IncubatorEnergy.fromBits(this.data.method_17390(DATA_ENERGY_LOW), this.data.method_17390(DATA_ENERGY_HIGH));
    }

    public int energyCapacity() {
        return IncubatorEnergy.fromBits(this.data.method_17390(DATA_CAPACITY_LOW), this.data.method_17390(DATA_CAPACITY_HIGH));
    }

    public boolean energyStalled() {
        // Any nonzero value counts as stalled.
        return this.data.method_17390(DATA_STALLED) != 0;
    }

    /** How many of the six slots hold a stack. */
    public int filledSlots() {
        int filled = 0;
        for (int slot = 0; slot < EGG_SLOTS; slot++) {
            // Slots past the limit that still hold eggs count too.
            if (!this.container.method_5438(slot).method_7960()) {
                filled++;
            }
        }
        return filled;
    }

    /** Whether an egg slot is inside the current slot limit. */
    public boolean isWithinLimit(int index) {
        return index < this.slotLimit();
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        // On the server, clicks are dropped silently until the player is ready.
        if (!playerReady(player)) {
            return;
        }
        super.method_7593(slotId, button, clickType, player);
    }

    /** Server-side guard: no menu mutation until the player is ready. */
    private static boolean playerReady(class_1657 player) {
        // Players other than server players always count as ready, so the client-side menu is
        // never gated.
        return !(player instanceof class_3222 serverPlayer) || PlayerSyncGate.ready(serverPlayer);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        if (!playerReady(player)) {
            // Returning empty ends the quick move without moving anything.
            return class_1799.field_8037;
        }
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        // The copy is what gets returned, because the insert below changes stack in place.
        class_1799 original = stack.method_7972();

        if (index < EGG_SLOTS) {
            // Egg slots empty into the player range, from EGG_SLOTS through the last slot.
            if (!this.method_7616(stack, EGG_SLOTS, this.field_7761.size(), true)) {
                return class_1799.field_8037;
            }
        } else {
            // Player inventory: only egg stacks join the incubator, and only into the egg slots.
            if (!IncubatorBlockEntity.isEgg(stack) || !this.method_7616(stack, 0, EGG_SLOTS, false)) {
                return class_1799.field_8037;
            }
        }

        // An emptied source slot is cleared; a partly moved one is only marked changed.
        if (stack.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return original;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Both the container check and the sync gate must pass for the menu to stay usable.
        return this.container.method_5443(player) && playerReady(player);
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // The container's close hook runs after the menu's own close.
        this.container.method_5432(player);
    }

    /** An egg-only slot holding one item. It accepts an egg only inside the slot
     *  limit and while fewer slots than the limit are filled. */
    private final class EggSlot extends class_1735 {

        private final int index;

        EggSlot(class_1263 container, int index, int x, int y) {
            super(container, index, x, y);
            this.index = index;
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            // Two limits apply: the slot's own index, and the total count of filled slots. With a
            // limit of 3 and three eggs placed, even an empty slot 1 refuses.
            return IncubatorBlockEntity.isEgg(stack)
                    && IncubatorMenu.this.isWithinLimit(this.index)
                    && IncubatorMenu.this.filledSlots() < IncubatorMenu.this.slotLimit();
        }

        @Override
        public boolean method_7682() {
            // A slot past the limit stays active while it still holds an item.
            return IncubatorMenu.this.isWithinLimit(this.index) || this.method_7681();
        }

        @Override
        public int method_7675() {
            // Each egg slot holds one item, whatever the stack's own maximum.
            return 1;
        }
    }
}
