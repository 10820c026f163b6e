/*
 * Game-test logic checking that breeding actions hold off while PlayerSyncGate reports a player as
 * not ready, and resume once it does again. Each test swaps in a readiness predicate that rejects
 * only the test player's UUID and keeps the predicate that setReadiness hands back. While blocked,
 * it asserts that carried-egg ticking, legacy migration, incubator stepping, the incubation
 * service, direct hatching, the incubator menu and the neutered/sterile properties leave state
 * unchanged. It then puts the kept predicate back and asserts each action takes effect on those
 * same stacks and Pokémon, so the order of the checks matters.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3919;
import net.minecraft.class_4516;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.api.IncubationService;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggHatchActions;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.InventoryIncubation;
import net.galvalor.brecher_breeding.menu.IncubatorMenu;
import net.galvalor.brecher_breeding.migration.LegacyEggMigrator;
import net.galvalor.brecher_breeding.migration.LegacyMigration;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.HatchingServiceImpl;

public final class PlayerSyncGateGameTestLogic {
    private PlayerSyncGateGameTestLogic() {}

    /**
     * Position of the incubator, relative to the test structure, passed through method_36052 to
     * reach its block entity.
     */
    private static final class_2338 SPOT = new class_2338(1, 2, 1);

    /**
     * Builds a charmander egg with 12000 total ticks and the given ticks remaining; 0 remaining
     * makes a ready egg. A fresh random UUID keeps each egg distinct, and the egg uses the shared
     * runtime with default config.
     */
    private static class_1799 egg(class_4516 helper, int remaining) {
        return EggFactory.create(
                HatchGameTestLogic.structured("charmander", "normal"),
                EggPresentation.UNKNOWN,
                12000,
                remaining,
                UUID.randomUUID(),
                TestRuntimes.shared(helper),
                BreedingConfig.defaults());
    }

    /**
     * Counts only non-null party entries, so empty party slots don't add to the size.
     */
    private static int partySize(class_3222 player) {
        int size = 0;
        for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (pokemon != null) {
                size++;
            }
        }
        return size;
    }

    /**
     * Runs every gated action against one player while blocked, then again once readiness returns.
     * If the placed block does not yield an IncubatorBlockEntity, no check runs and the message at
     * the end is reported.
     */
    public static void nothingChangesUntilPlayerSyncRestoredThePlayer(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        // Migration scans use the runtime from TestRuntimes.isolated, while ticking, stepping and
        // hatching use the shared one.
        BreedingRuntime migration = TestRuntimes.isolated(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_1799 carried = egg(helper, 500);
        class_1799 carriedReady = egg(helper, 0);
        // Slot 0 holds an egg with 500 ticks left, slot 1 a ready egg, and slot 2 a legacy eevee
        // egg.
        player.method_31548().method_5447(0, carried);
        player.method_31548().method_5447(1, carriedReady);
        player.method_31548().method_5447(2, MigrationGameTestLogic.plainLegacy("eevee"));

        helper.method_35984(SPOT, ModRegistries.INCUBATOR_BLOCK.get());
        if (helper.method_35943().method_8321(helper.method_36052(SPOT)) instanceof IncubatorBlockEntity incubator) {
            class_1799 incubated = egg(helper, 0);
            // The incubator is owned by the same UUID the gate will reject.
            incubator.setOwner(player.method_5667());
            incubator.method_5447(0, incubated);
            class_1799 held = egg(helper, 0);

            UUID restoring = player.method_5667();
            // Every player except the test player counts as ready; previous is the predicate that
            // was in place before.
            java.util.function.Predicate<class_3222> previous =
                    PlayerSyncGate.setReadiness(p -> !p.method_5667().equals(restoring));
            try {
                // The identity comparison on slot 1 catches the ready egg being swapped for
                // another stack, not just its data changing.
                if (InventoryIncubation.tickPlayer(player, runtime) != 0
                        || EggFactory.remaining(carried) != 500
                        || player.method_31548().method_5438(1) != carriedReady) {
                    helper.method_35995("a carried egg advanced or hatched during the restore");
                }
                if (LegacyMigration.scanPlayer(player, migration, TestRuntimes.config()).converted() != 0
                        || !LegacyEggMigrator.isLegacy(player.method_31548().method_5438(2))) {
                    helper.method_35995("a carried legacy egg was converted during the restore");
                }

                // The egg in slot 0 must stay the very same stack instance and still be an egg
                // after the step.
                incubator.step(runtime, TestRuntimes.config(), 0);
                if (incubator.method_5438(0) != incubated || !EggFactory.isEgg(incubated)) {
                    helper.method_35995("the incubator's egg changed during the restore");
                }

                IncubationService.IncubationContext carrier =
                        new IncubationService.IncubationContext(
                                Constants.id("inventory"), Optional.of(player), 1.0);
                // Asking the service for 20 ticks in an inventory context with this player must
                // report UNCHANGED.
                if (runtime.incubation().advance(held, 20, carrier)
                        != IncubationService.IncubationResult.UNCHANGED) {
                    helper.method_35995("the incubation service advanced a carried egg during the restore");
                }
                // The seeded Random(7L) makes this hatch repeatable. It must fail with the exact
                // reason "player not ready" and leave the held stack non-empty.
                HatchingService.HatchResult direct = runtime.hatchingImpl().hatch(
                        held,
                        player,
                        TestRuntimes.config(),
                        HatchingServiceImpl.PARTY_THEN_PC,
                        new Random(7L));
                if (!(direct instanceof HatchingService.HatchResult.Failed failed)
                        || !failed.reason().equals("player not ready")
                        || held.method_7960()) {
                    helper.method_35995("a direct hatch during the restore returned " + direct);
                }

                // Nothing has hatched yet, so the party must still be empty.
                if (partySize(player) != 0) {
                    helper.method_35995("a Pokémon was delivered during the restore");
                }

                PlayerSyncGate.setReadiness(previous);

                // One tick after the restore takes the egg from 500 to 480, which is 20 ticks per
                // call. The test still expects tickPlayer to return 0.
                if (InventoryIncubation.tickPlayer(player, runtime) != 0
                        || EggFactory.remaining(carried) != 480) {
                    helper.method_35995("carried eggs did not resume once restored");
                }
                // Ticking does not hatch a ready egg: it stays in slot 1 as an egg with 0
                // remaining until used.
                if (player.method_31548().method_5438(1) != carriedReady
                        || !EggFactory.isEgg(carriedReady)
                        || EggFactory.remaining(carriedReady) != 0) {
                    helper.method_35995("a ready carried egg did not stay an egg once restored");
                }
                if (!(EggHatchActions.hatchSlot(player, 1, runtime)
                        instanceof HatchingService.HatchResult.Hatched)) {
                    helper.method_35995("the ready carried egg could not be hatched by use once restored");
                }
                // The same scan that converted nothing while blocked must now convert exactly the
                // one legacy egg.
                if (LegacyMigration.scanPlayer(player, migration, TestRuntimes.config()).converted() != 1) {
                    helper.method_35995("the legacy egg was not converted once restored");
                }

                incubator.step(runtime, TestRuntimes.config(), 20L);
                if (incubator.method_5438(0) != incubated || !EggFactory.isEgg(incubated)) {
                    helper.method_35995("the incubator's ready egg did not stay in its slot once restored");
                }
                // The incubator's slot is emptied and the same stack is moved to player slot 3, so
                // the ready incubated egg is hatched by use. Together with slot 1 that makes two
                // hatches, hence the party size of 2.
                incubator.method_5447(0, class_1799.field_8037);
                player.method_31548().method_5447(3, incubated);
                if (!(EggHatchActions.hatchSlot(player, 3, runtime)
                        instanceof HatchingService.HatchResult.Hatched)) {
                    helper.method_35995("the egg taken out of the incubator could not be hatched by use once restored");
                }
                if (partySize(player) != 2) {
                    helper.method_35995("party " + partySize(player) + " after the restore");
                }

                // The first non-null party Pokémon becomes the target of the neuter checks below.
                Pokemon owned = null;
                for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(player)) {
                    if (pokemon != null) {
                        owned = pokemon;
                        break;
                    }
                }

                // A fresh ready egg fills the incubator for the menu checks.
                class_1799 inMenu = egg(helper, 0);
                incubator.method_5447(0, inMenu);
                class_3919 menuData = new class_3919(6);
                menuData.method_17391(0, 6);
                IncubatorMenu menu = new IncubatorMenu(0, player.method_31548(), incubator, menuData);
                NeuteredProperty neuter = new NeuteredProperty.Type().fromString("true");

                // The predicate now also treats a null player as not ready, and it still rejects
                // the test player.
                PlayerSyncGate.setReadiness(p -> p != null && !p.method_5667().equals(restoring));
                // A field_7794 click on slot 0 must leave the egg in place while blocked.
                menu.method_7593(0, 0, class_1713.field_7794, player);
                if (incubator.method_5438(0) != inMenu) {
                    helper.method_35995("the open incubator menu moved an egg while not ready");
                }
                // method_7597 must return false for the blocked player.
                if (menu.method_7597(player)) {
                    helper.method_35995("the incubator menu stayed valid while not ready");
                }
                if (owned == null) {
                    helper.method_35995("no party Pokémon to neuter");
                } else {
                    neuter.apply(owned);
                    if (NeuteredProperty.isNeutered(owned)) {
                        helper.method_35995("an owned Pokémon was neutered while not ready");
                    }
                }

                PlayerSyncGate.setReadiness(previous);
                // The same click after the restore must empty the incubator's slot 0.
                menu.method_7593(0, 0, class_1713.field_7794, player);
                if (!incubator.method_5438(0).method_7960()) {
                    helper.method_35995("the incubator menu did not move the egg once ready");
                }
                if (owned != null) {
                    neuter.apply(owned);
                    if (!NeuteredProperty.isNeutered(owned)) {
                        helper.method_35995("an owned Pokémon was not neutered once ready");
                    }
                }
                // The menu is passed the player through method_7595 while the restored predicate
                // is still active.
                menu.method_7595(player);
            } finally {
                // Putting the predicate back in finally stops the gate from blocking later tests
                // if anything in the block throws.
                PlayerSyncGate.setReadiness(previous);
            }
            helper.method_36036();
            return;
        }
        helper.method_35995("no incubator block entity");
    }

    /**
     * Adds an eevee to the party and applies a sterile property parsed from "true". While the gate
     * rejects the player the Pokémon must stay fertile, and after the previous predicate is
     * restored the same apply must make it sterile.
     */
    public static void sterilePropertyWaitsForPlayerSync(class_4516 helper) {
        class_3222 player = TestRuntimes.player(helper);
        Pokemon owned = CobblemonFixtures.addToParty(player, "eevee");
        SterileProperty sterile = new SterileProperty.Type().fromString("true");
        UUID restoring = player.method_5667();
        var previous = PlayerSyncGate.setReadiness(
                p -> p != null && !p.method_5667().equals(restoring));
        try {
            sterile.apply(owned);
            if (SterileProperty.isSterile(owned)) {
                helper.method_35995("an owned Pokémon was made sterile while not ready");
            }
        } finally {
            PlayerSyncGate.setReadiness(previous);
        }
        sterile.apply(owned);
        if (!SterileProperty.isSterile(owned)) {
            helper.method_35995("an owned Pokémon was not made sterile once ready");
        }
        helper.method_36036();
    }
}
