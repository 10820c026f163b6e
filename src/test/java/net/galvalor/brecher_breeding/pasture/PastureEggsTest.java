/*
 * Covers the ways eggs leave a pasture and how its breeding state is stored: an empty hand takes
 * one unless a COLLECT_EGG subscriber cancels it, a hopper below pulls eggs only while
 * PastureEggExtraction's predicate allows it, and breaking or replacing the block drops every
 * stored egg. It also checks that an unload and reload restores the state, and that an old save's
 * Items list is imported only when no breeding record is present. pastureWithEggs builds a
 * switched-on pasture through PastureBreedingTest and ticks until the wanted egg count is reached;
 * state reads the PastureBreedingState at a position. The hopper test restores the extraction
 * predicate in finally because that setting belongs to the class, not to the host.
 */
package net.galvalor.brecher_breeding.pasture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.reactive.ObservableSubscription;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import kotlin.Unit;
import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.galvalor.brecher_breeding.migration.LegacyEggMigrator;
import net.galvalor.brecher_breeding.network.payload.ToggleBreedingPayload;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.minecraft.class_1262;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2614;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import standin.host.Connection;
import standin.host.Host;

/** Jobs 8, 9 and 10 on the Fabric start: eggs leave a pasture by hand and by hopper, are kept over a reload and drop when it goes. */
public class PastureEggsTest {

    /**
     * The player's pasture at pos with a tethered pair of the species (PastureBreedingTest.pasture), switched on
     * through the PC screen's payload, then ticked (default breeding timer) until it holds the given number of eggs.
     */
    public static void pastureWithEggs(Host host, Connection player, class_2338 pos, int eggs, String species) {
        class_3222 p = player.player();
        PastureBreedingTest.pasture(host, p, pos, PastureBreedingTest.pair(species));
        // The toggle goes out without waiting for the reply; the egg count below is the only
        // check.
        player.send(ToggleBreedingPayload.INSTANCE);
        // Ticks in steps of 1000, at most 100 steps (100000 ticks), and stops as soon as the count
        // is reached; the assertion then fails both on a timeout and on a step that went past the
        // target.
        for (int i = 0; i < 100 && state(p, pos).storedCount() < eggs; i++) host.tick(1000);
        assertEquals(eggs, state(p, pos).storedCount());
    }

    public static PastureBreedingState state(class_3222 p, class_2338 pos) {
        return PastureStateHolder.stateOf(p.method_51469().method_8321(pos));
    }

    public static int carriedEggs(class_3222 p) {
        int eggs = 0;
        // Counts inventory slots holding an egg stack, not single eggs, so a stack of two counts
        // once.
        for (int slot = 0; slot < p.method_31548().method_5439(); slot++) {
            if (EggFactory.isEgg(p.method_31548().method_5438(slot))) eggs++;
        }
        return eggs;
    }

    private static int droppedEggs(class_3218 world) {
        // Counts egg item entities in a 1024-block cube around the origin; all dropped eggs in a
        // test add up here.
        return world.method_8390(class_1542.class, new class_238(-512, -512, -512, 512, 512, 512),
                item -> EggFactory.isEgg(item.method_6983())).size();
    }

    @Test
    void anEmptyHandOnThePastureTakesAnEggUnlessCollectingIsCancelled() {
        Host host = FabricTestHost.server();
        try {
            Connection ash = host.join("Ash");
            class_3222 p = ash.player();
            class_2338 pos = p.method_24515().method_10069(2, 0, 0);
            pastureWithEggs(host, ash, pos, 2, "eevee");

            ObservableSubscription<?> veto = CobblemonEvents.COLLECT_EGG.subscribe(Priority.NORMAL, event -> {
                event.cancel();
                return Unit.INSTANCE;
            });
            // With the veto subscribed, the use returns class_1269.field_5814 and no egg moves.
            assertEquals(class_1269.field_5814, host.useBlock(p, pos));
            veto.unsubscribe();
            // After unsubscribing, a use at pos.method_10084() takes nothing either: both eggs
            // stay and none are carried.
            host.useBlock(p, pos.method_10084());
            assertEquals(2, state(p, pos).storedCount());
            assertEquals(0, carriedEggs(p));

            assertEquals(class_1269.field_5812, host.useBlock(p, pos));
            assertEquals(1, carriedEggs(p));
            // One egg is left, so the HAS_EGG flag stays set.
            assertTrue(PastureBlockAccess.hasEgg(p.method_51469(), pos));
            // The egg went into the hand: a full hand uses the pasture as Cobblemon does (a link).
            host.useBlock(p, pos);
            assertEquals(1, state(p, pos).storedCount());
            // With field_7545 set to 1 the hand is empty again, so the next use takes the last egg
            // into a second slot.
            p.method_31548().field_7545 = 1;
            host.useBlock(p, pos);
            assertEquals(0, state(p, pos).storedCount());
            assertEquals(2, carriedEggs(p));
            assertFalse(PastureBlockAccess.hasEgg(p.method_51469(), pos));
        } finally {
            host.stop();
        }
    }

    @Test
    void aHopperUnderThePastureTakesItsEggsOnlyWhileExtractionIsOn() {
        Host host = FabricTestHost.server();
        // Saved first so both the test body and the finally block can put the configured gate
        // back.
        Predicate<class_2586> configured = PastureEggExtraction.enabledPredicate();
        try {
            Connection ash = host.join("Ash");
            class_3222 p = ash.player();
            class_2338 pos = p.method_24515().method_10069(2, 0, 0);
            pastureWithEggs(host, ash, pos, 2, "eevee");
            p.method_51469().method_8501(pos.method_10074(), class_2246.field_10312.method_9564());
            class_2614 hopper = (class_2614) p.method_51469().method_8321(pos.method_10074());

            // Another mod turns extraction off (the gate is replaceable): the hopper finds no storage.
            PastureEggExtraction.setEnabledPredicate(pasture -> false);
            host.tick(40);
            assertEquals(2, state(p, pos).storedCount());
            // With the predicate false the hopper sees no storage: the eggs stay and the hopper is
            // still empty.
            assertTrue(hopper.method_5442());

            PastureEggExtraction.setEnabledPredicate(configured);
            host.tick(40);
            assertEquals(0, state(p, pos).storedCount());
            // The two eggs land in hopper slots 0 and 1, so they did not stack together.
            assertTrue(EggFactory.isEgg(hopper.method_5438(0)) && EggFactory.isEgg(hopper.method_5438(1)));
            assertFalse(PastureBlockAccess.hasEgg(p.method_51469(), pos));
        } finally {
            // Restored here as well, in case an assertion failed while extraction was still
            // switched off.
            PastureEggExtraction.setEnabledPredicate(configured);
            host.stop();
        }
    }

    @Test
    void theBreedingStateSurvivesAReloadAndItsEggsDropOnceWhenThePastureGoes() {
        Host host = FabricTestHost.server();
        try {
            Connection ash = host.join("Ash");
            class_3222 p = ash.player();
            class_3218 world = p.method_51469();
            class_2338 pos = p.method_24515().method_10069(2, 0, 0);
            pastureWithEggs(host, ash, pos, 2, "eevee");
            PastureBreedingState before = state(p, pos);

            // unloadBlockEntity returns the saved compound and loadBlockEntity rebuilds the block
            // entity from it, so assertNotSame shows a new state object and the equal fields show
            // they came from the save.
            host.loadBlockEntity(world, host.unloadBlockEntity(world, pos));
            PastureBreedingState after = state(p, pos);
            assertNotSame(before, after);
            assertEquals(eggIds(before), eggIds(after));
            assertEquals(before.nextBreedGameTime, after.nextBreedGameTime);
            assertEquals(before.activator, after.activator);
            class_2338 second = pos.method_10069(0, 0, 2);
            // A second breeding pasture gives the player two index entries, so each removal below
            // must drop the count by one.
            pastureWithEggs(host, ash, second, 1, "eevee");

            // Breaking runs Cobblemon's onBroken and the block-removal hook; the eggs drop once.
            int stored = state(p, pos).storedCount();
            host.breakBlock(p, pos);
            assertEquals(stored, droppedEggs(world));
            // Breaking drops exactly the stored eggs and leaves only the second pasture in the
            // player's index.
            assertEquals(1, ActivePastureIndex.get(host.server()).count(p.method_5667()));
            // Replaced by stone, as a command sets it.
            stored += state(p, second).storedCount();
            // Set directly through the world instead of broken by a player; droppedEggs counts
            // every egg entity, so the expected total includes the first pasture's drops.
            world.method_8501(second, class_2246.field_10340.method_9564());
            assertEquals(stored, droppedEggs(world));
            assertEquals(0, ActivePastureIndex.get(host.server()).count(p.method_5667()));
        } finally {
            host.stop();
        }
    }

    private static List<UUID> eggIds(PastureBreedingState state) {
        // The isEgg filter keeps only current eggs, then maps each to the eggId of its EGG_DATA
        // component.
        return state.eggs.stream().filter(EggFactory::isEgg)
                .map(egg -> egg.method_57824(ModRegistries.EGG_DATA.get()).eggId()).toList();
    }

    @Test
    void aLegacySaveIsImportedOnlyWithoutABreedingRecordAndConvertedOnTheNextCheck() {
        Host host = FabricTestHost.server();
        try {
            class_3222 p = host.join("Ash").player();
            class_3218 world = p.method_51469();
            class_2338 pos = p.method_24515().method_10069(2, 0, 0);
            host.place(p, pos, new class_1799(CobblemonItems.PASTURE));
            // An empty pasture is placed and unloaded only to get a valid saved compound to build
            // the old save from.
            class_2487 saved = host.unloadBlockEntity(world, pos);

            // The legacy mod's save: its eggs in an Items list, one of them an item this game does not have.
            class_1799 legacy = new class_1799((class_1935) class_7923.field_41178.method_10223(Constants.legacyId("pokemon_egg")));
            legacy.method_57379(ModRegistries.LEGACY_NAME.get(), "eevee");
            legacy.method_57379(ModRegistries.LEGACY_PROPERTIES.get(), "eevee");
            // Writes one legacy stack as an Items list into a copy of the save, then removes the
            // breeding record so it looks like the legacy mod's save.
            class_2487 old = class_1262.method_5426(saved.method_10553(), class_2371.method_10213(1, legacy), world.method_30349());
            old.method_10551(PastureBreedingState.NBT_KEY);
            class_2487 unknown = new class_2487();
            unknown.method_10567("Slot", (byte) 1);
            unknown.method_10582("id", Constants.legacyId("gone").toString());
            // A second entry, in slot 1, names an item id that is not registered.
            old.method_10554("Items", 10).add(unknown);
            class_2487 both = old.method_10553();
            // The same items with the breeding record kept, to show the record wins.
            both.method_10566(PastureBreedingState.NBT_KEY, saved.method_10562(PastureBreedingState.NBT_KEY));

            host.loadBlockEntity(world, both);
            // With a record present, the Items list is ignored and no egg is imported.
            assertEquals(0, state(p, pos).storedCount());
            host.loadBlockEntity(world, old);
            PastureBreedingState imported = state(p, pos);
            assertTrue(imported.migratedLegacy && LegacyEggMigrator.isLegacy(imported.eggs.get(0)));
            // The unknown entry is kept as it was in unreadableLegacy instead of being dropped.
            assertEquals(unknown, imported.unreadableLegacy.method_10602(0));

            // The legacy stack is converted on the next check within 40 ticks, and the pasture's
            // egg flag is set.
            host.tick(40);
            assertTrue(EggFactory.isEgg(imported.eggs.get(0)) && !LegacyEggMigrator.isLegacy(imported.eggs.get(0)));
            assertTrue(PastureBlockAccess.hasEgg(world, pos));
        } finally {
            host.stop();
        }
    }
}
