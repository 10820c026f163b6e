/*
 * Exercises the incubator block on a Fabric test server. Placing it records the owner. Its menu
 * takes eggs by shift-click, and the block advances Pichu eggs over ticks, keeps them through a
 * save and reload, and drops them when broken. Further tests cover who may open it, a slot limit
 * that can fall below the eggs already inside, energy through the EnergyStorage lookup, and items
 * through hoppers and Fabric's ItemStorage. Each test starts its own server and stops it in
 * finally. The helpers place the block at AT, give eggs by command, open the menu and reload the
 * block entity.
 */
package net.galvalor.brecher_breeding.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.galvalor.brecher_breeding.menu.IncubatorMenu;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;
import net.minecraft.class_1542;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2614;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import standin.host.Host;
import team.reborn.energy.api.EnergyStorage;

/**
 * Jobs 13 and 14 on the Fabric start: a player's incubator, its menu, hoppers, pipes and energy cables.
 * The config is read once at the start, so other settings go in as the code takes them: the block
 * entity's slot-limit and energy suppliers, and a config snapshot handed to use and step.
 */
class IncubatorTest {
    /**
     * The one position that every test and helper uses for the incubator.
     */
    private static final class_2338 AT = new class_2338(1, 0, 0);
    /**
     * The remaining ticks of a freshly given Pichu egg; the assertions subtract the ticks that
     * have run from it.
     */
    private static final int PICHU_TICKS = 6000;

    @Test
    void aPlacedIncubatorOpensForItsOwnerIncubatesKeepsItsEggsAndDropsThemWhenBroken() {
        Host host = FabricTestHost.server();
        try {
            class_3222 ash = host.join("Ash").player();
            IncubatorBlockEntity incubator = place(host, ash);
            assertEquals(ash.method_5667(), incubator.owner().orElseThrow());
            // open gives one egg into hotbar slot 0 and then uses the block.
            IncubatorMenu menu = open(host, ash, 1);
            quickMove(menu, ash, 0);
            assertEquals(1, incubator.filledSlots());
            // The block state's OCCUPIED flag turns on once an egg sits inside.
            assertTrue(world(ash).method_8320(AT).method_11654(IncubatorBlock.OCCUPIED));
            // One egg here reads 15 from the block state.
            assertEquals(15, world(ash).method_8320(AT).method_26176(world(ash), AT));

            // Forty server ticks take 40 off the egg's remaining time.
            host.tick(40);
            assertEquals(PICHU_TICKS - 40, EggFactory.remaining(incubator.method_5438(0)));

            // The save and reload keep both the egg's progress and the owner.
            IncubatorBlockEntity loaded = reload(host, incubator);
            assertEquals(PICHU_TICKS - 40, EggFactory.remaining(loaded.method_5438(0)));
            assertEquals(ash.method_5667(), loaded.owner().orElseThrow());

            assertTrue(host.breakBlock(ash, AT));
            assertNull(world(ash).method_8321(AT));
            // A box around the origin that contains AT, wide enough to catch the drops.
            List<class_1799> dropped = world(ash).method_8390(class_1542.class, new class_238(-8, -8, -8, 8, 8, 8), e -> true)
                    .stream().map(class_1542::method_6983).toList();
            // Exactly two drops: the incubator item itself and the egg with its progress kept.
            assertEquals(2, dropped.size());
            assertTrue(dropped.stream().anyMatch(s -> s.method_7909() == ModRegistries.INCUBATOR_ITEM.get()));
            assertTrue(dropped.stream().anyMatch(s -> EggFactory.remaining(s) == PICHU_TICKS - 40));
        } finally {
            host.stop();
        }
    }

    @Test
    void onlyTheOwnerOrAnOperatorOpensItUnlessOwnerOnlyIsOff() {
        Host host = FabricTestHost.server();
        try {
            class_3222 ash = host.join("Ash").player();
            class_3222 brock = host.join("Brock").player();
            class_3222 misty = host.join("Misty").player();
            IncubatorBlockEntity incubator = place(host, ash);

            // Brock is neither owner nor operator, so his open menu stays his own player menu and
            // he is sent the refusal text.
            host.useBlock(brock, AT);
            assertSame(brock.field_7498, brock.field_7512);
            assertEquals("Only the player who placed this incubator can open it.", brock.messages().getLast().getString());

            // Making Brock an operator lets the same use open the incubator menu.
            host.server().method_3760().method_14582(brock.method_7334());
            host.useBlock(brock, AT);
            assertTrue(brock.field_7512 instanceof IncubatorMenu);

            // Misty is neither owner nor operator, yet she opens it because the snapshot given to
            // use has incubator_owner_only off.
            BreedingConfig.Snapshot open = runtime(host).config().with("incubator_owner_only", false);
            assertTrue(IncubatorBlock.use(misty, incubator, open));
            assertTrue(misty.field_7512 instanceof IncubatorMenu);
        } finally {
            host.stop();
        }
    }

    @Test
    void theSlotLimitBoundsNewEggsWhileEggsBeyondALoweredLimitStayIncubateAndLeave() {
        Host host = FabricTestHost.server();
        try {
            class_3222 ash = host.join("Ash").player();
            IncubatorBlockEntity incubator = place(host, ash);
            // The limit is held in an array so that the supplier reads the value the test lowers
            // later.
            int[] limit = {3};
            incubator.setSlotLimitSupplier(() -> limit[0]);
            IncubatorMenu menu = open(host, ash, 4);
            quickMove(menu, ash, 0);
            // One egg against a limit of 3 reads 5, a third of 15.
            assertEquals(5, world(ash).method_8320(AT).method_26176(world(ash), AT));
            quickMove(menu, ash, 1);
            quickMove(menu, ash, 2);
            quickMove(menu, ash, 3);
            // Only three of the four eggs go in; the fourth stays in hotbar slot 3.
            assertEquals(3, incubator.filledSlots());
            assertTrue(EggFactory.isEgg(ash.method_31548().method_5438(3)));

            // Lowering the limit to 1 leaves three eggs inside, above the limit, and the reading
            // rises to 15.
            limit[0] = 1;
            assertEquals(15, world(ash).method_8320(AT).method_26176(world(ash), AT));
            // A step with multiplier 2.5 takes 50 ticks off, 2.5 times 20, even for the egg in
            // slot 2, which lies beyond the new limit.
            incubator.step(runtime(host), runtime(host).config().with("incubator_speed_multiplier", 2.5), 0);
            assertEquals(PICHU_TICKS - 50, EggFactory.remaining(incubator.method_5438(2)));
            // Slot 2 reports true while it still holds its egg and false once that egg has been
            // taken out.
            assertTrue(menu.method_7611(2).method_7682());
            menu.method_7593(2, 0, class_1713.field_7794, ash);
            assertTrue(incubator.method_5438(2).method_7960());
            assertFalse(menu.method_7611(2).method_7682());
            // The fourth egg is still refused, because two eggs remain and that is above the limit
            // of 1.
            quickMove(menu, ash, 3);
            assertEquals(2, incubator.filledSlots());
        } finally {
            host.stop();
        }
    }

    @Test
    void energyIsTakenOnlyWhileRequiredEggsStallWithoutItAndIdleDrawsNothing() {
        Host host = FabricTestHost.server();
        try {
            class_3222 ash = host.join("Ash").player();
            IncubatorBlockEntity incubator = place(host, ash);
            IncubatorMenu menu = open(host, ash, 1);
            quickMove(menu, ash, 0);
            // While energy is not required, no energy storage is found on the block.
            assertNull(EnergyStorage.SIDED.find(world(ash), AT, class_2350.field_11043));

            incubator.setEnergyRequiredSupplier(() -> true);
            EnergyStorage cable = EnergyStorage.SIDED.find(world(ash), AT, class_2350.field_11043);
            // Once energy is required, the menu reports a capacity of 24,000.
            assertEquals(24_000, menu.energyCapacity());
            BreedingRuntime runtime = runtime(host);
            BreedingConfig.Snapshot powered = runtime.config().with("incubator_energy_required", true);
            incubator.step(runtime, powered, 0);
            // With no stored energy the step leaves the egg untouched, and the menu reports a
            // stall.
            assertEquals(PICHU_TICKS, EggFactory.remaining(incubator.method_5438(0)));
            assertTrue(menu.energyStalled());

            // An insert in a transaction that is closed without commit must leave no energy
            // behind, so the committed insert below still accepts the full 1000.
            try (Transaction aborted = Transaction.openOuter()) {
                cable.insert(1000, aborted);
            }
            try (Transaction tx = Transaction.openOuter()) {
                assertEquals(1000, cable.insert(1000, tx));
                tx.commit();
            }
            // This step takes 20 ticks off the egg and 400 of the 1000 energy, leaving 600.
            incubator.step(runtime, powered, 20);
            assertEquals(PICHU_TICKS - 20, EggFactory.remaining(incubator.method_5438(0)));
            assertEquals(600, menu.energyStored());
            assertFalse(menu.energyStalled());

            // Taking the egg out leaves the incubator empty. A later step must draw nothing, and
            // the stored 600 must survive a reload.
            menu.method_7593(0, 0, class_1713.field_7794, ash);
            assertFalse(world(ash).method_8320(AT).method_11654(IncubatorBlock.OCCUPIED));
            incubator.step(runtime, powered, 40);
            assertEquals(600, incubator.energy().stored());
            assertEquals(600, reload(host, incubator).energy().stored());
        } finally {
            host.stop();
        }
    }

    @Test
    void hoppersAndPipesPutEggsInAndTakeOnlyFinishedEggsOut() {
        Host host = FabricTestHost.server();
        try {
            class_3222 ash = host.join("Ash").player();
            IncubatorBlockEntity incubator = place(host, ash);
            // Places the blocks above and below AT whose block entities serve as the upper and
            // lower hoppers.
            world(ash).method_8501(AT.method_10084(), class_2246.field_10312.method_9564());
            world(ash).method_8501(AT.method_10074(), class_2246.field_10312.method_9564());
            class_2614 above = (class_2614) world(ash).method_8321(AT.method_10084());
            class_2614 below = (class_2614) world(ash).method_8321(AT.method_10074());
            give(host, ash, 2);

            // The sided item storage that a pipe on this face of the incubator would use.
            Storage<ItemVariant> pipe = ItemStorage.SIDED.find(world(ash), AT, class_2350.field_11034);
            ItemVariant first = ItemVariant.of(ash.method_31548().method_5438(0));
            try (Transaction tx = Transaction.openOuter()) {
                // The pipe inserts the first egg, and the player's copy is then removed from
                // hotbar slot 0.
                assertEquals(1, pipe.insert(first, 1, tx));
                tx.commit();
            }
            ash.method_31548().method_5441(0);
            // The second egg goes into the upper hopper's first slot, to be pushed in over the
            // following ticks.
            above.method_5447(0, ash.method_31548().method_5441(1));
            host.tick(10);
            try (Transaction tx = Transaction.openOuter()) {
                // An unfinished egg cannot be pulled out through the pipe.
                assertEquals(0, pipe.extract(first, 1, tx));
            }
            // After ten ticks nothing has come out below, and the upper hopper still holds its
            // egg.
            assertTrue(below.method_5442());
            assertFalse(above.method_5442());

            for (int step = 0; step < 3; step++) {
                // Three steps at 100 times speed finish the egg inside.
                incubator.step(runtime(host), runtime(host).config().with("incubator_speed_multiplier", 100), step);
            }
            host.tick(20);
            // Over the next 20 ticks the lower hopper pulls out the finished egg and the upper
            // hopper pushes in its own, which is still unfinished.
            assertEquals(0, EggFactory.remaining(below.method_5438(0)));
            assertTrue(above.method_5442());
            assertTrue(EggFactory.remaining(incubator.method_5438(0)) > 0);
        } finally {
            host.stop();
        }
    }

    /**
     * Places the incubator item at AT as the player, who becomes its owner.
     */
    private static IncubatorBlockEntity place(Host host, class_3222 player) {
        host.place(player, AT, new class_1799(ModRegistries.INCUBATOR_ITEM.get()));
        return (IncubatorBlockEntity) world(player).method_8321(AT);
    }

    /** An operator gives the player Pichu eggs (into hotbar slots 0, 1, ...). */
    private static void give(Host host, class_3222 player, int eggs) {
        // Each command gives one Pichu egg, so eggs fill consecutive hotbar slots.
        for (int i = 0; i < eggs; i++) host.command("givepokemonegg " + player.method_7334().getName() + " pichu");
    }

    private static IncubatorMenu open(Host host, class_3222 player, int eggs) {
        give(host, player, eggs);
        host.useBlock(player, AT);
        return (IncubatorMenu) player.field_7512;
    }

    /** Shift-clicks a hotbar slot of the player in the menu (hotbar slots follow the 6 egg and 27 inventory slots). */
    private static void quickMove(IncubatorMenu menu, class_3222 player, int hotbar) {
        // Hotbar slot n is menu slot 33 + n, so hotbar 3 is menu slot 36.
        menu.method_7593(33 + hotbar, 0, class_1713.field_7794, player);
    }

    /** The block entity saved and loaded back in its place, as a chunk does. */
    private static IncubatorBlockEntity reload(Host host, IncubatorBlockEntity incubator) {
        class_3218 world = (class_3218) incubator.method_10997();
        // The saved form from unloadBlockEntity is fed back to loadBlockEntity, which yields a new
        // block entity at AT.
        return (IncubatorBlockEntity) host.loadBlockEntity(world, host.unloadBlockEntity(world, AT));
    }

    private static class_3218 world(class_3222 player) {
        return player.method_51469();
    }

    private static BreedingRuntime runtime(Host host) {
        return BreedingRuntimes.get(host.server());
    }
}
