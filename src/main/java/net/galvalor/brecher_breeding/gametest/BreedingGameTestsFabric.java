/*
 * Registers the breeding mod's game tests with Fabric's game test API: each public method carries
 * a class_6302 annotation and receives a class_4516 helper named t. Almost all methods hand t
 * straight to a static method of the same name on one of the *GameTestLogic classes, so their
 * checks live there. Two tests are written inline and drive Fabric Transfer API lookups and
 * transactions directly: one probes the incubator's EnergyStorage.SIDED exposure, the other checks
 * that the pasture's ItemStorage.SIDED storage changes the egg slot inside a transaction and
 * publishes only on commit. Tests share no fields here, and each places its own blocks through t.
 */
package net.galvalor.brecher_breeding.gametest;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_4516;
import net.minecraft.class_6302;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.pasture.PastureBlockAccess;
import net.galvalor.brecher_breeding.pasture.PastureStateHolder;
import net.galvalor.brecher_breeding.registry.ModRegistries;

import team.reborn.energy.api.EnergyStorage;

/**
 * Implements FabricGameTest, the interface Fabric's game test API uses to find test classes. The
 * class has no fields and no constructor logic, so its test methods share nothing through it; any
 * state they share would have to come from the logic classes or the world.
 */
public final class BreedingGameTestsFabric implements FabricGameTest {

    /**
     * Each test in this class uses the same first annotation value,
     * "fabric-gametest-api-v1:empty", the empty structure id that Fabric's game test API provides,
     * then a number and a label string. The number is 200 here, but 400 or 100 on other entries,
     * and the label is not what sets it: fixturesWork below shares the smoke label and carries
     * 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "smoke")
    public void smokeRegistryPresent(class_4516 t) {
        // Passes t on unchanged and adds no calls of its own. With this wrapper shape, any call to
        // t.method_36036 or t.method_35995 has to come from SmokeGameTestLogic; nothing here
        // finishes or reports the test. The same holds for each one-line wrapper further down.
        SmokeGameTestLogic.smokeRegistryPresent(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "smoke")
    public void fixturesWork(class_4516 t) {
        SmokeGameTestLogic.fixturesWork(t);
    }

    /**
     * The hooks label groups these HookViabilityGameTestLogic tests with
     * fabricTransactionAbortRestores, the inline test further down, and with the five hatchFact
     * wrappers. Running by label therefore mixes delegated and inline tests.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hooks")
    public void pastureStateProperties(class_4516 t) {
        HookViabilityGameTestLogic.pastureStateProperties(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hooks")
    public void pastureStateRoundTrip(class_4516 t) {
        HookViabilityGameTestLogic.pastureStateRoundTrip(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hooks")
    public void legacyRegistryAndDecode(class_4516 t) {
        HookViabilityGameTestLogic.legacyRegistryAndDecode(t);
    }

    /**
     * pastureHopperExtraction and pastureHopperFull run in HookViabilityGameTestLogic under hooks,
     * while hopperBlockedWhenDisabled further down runs in PastureGameTestLogic under its own
     * pasture_hopper label. A search for pasture hopper tests has to cover both classes.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hooks")
    public void pastureHopperExtraction(class_4516 t) {
        HookViabilityGameTestLogic.pastureHopperExtraction(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hooks")
    public void pastureHopperFull(class_4516 t) {
        HookViabilityGameTestLogic.pastureHopperFull(t);
    }

    /**
     * The energy seam: {@code EnergyStorage.SIDED} exposes nothing while the incubator does not
     * require energy. Once it does, every face reads the same store, the incubator only takes
     * power in, and an insert and a rollback agree exactly.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void fabricIncubatorEnergy(class_4516 t) {
        // pos is used for the placement and for deriving abs through t.method_36052; every world
        // lookup after that uses abs. Mixing the two in an edit would point the lookups at a
        // different block than the one placed.
        var pos = new class_2338(1, 2, 1);
        // The placement has to come before the cast below: until the incubator block is there, the
        // object read at abs is not an IncubatorBlockEntity.
        t.method_35984(pos, ModRegistries.INCUBATOR_BLOCK.get());
        var abs = t.method_36052(pos);
        // The cast throws ClassCastException if the object at abs is not an IncubatorBlockEntity,
        // which ends the test before any energy check runs. be is kept for two later steps:
        // switching the energy requirement on and reading the stored total after the commit.
        var be = (IncubatorBlockEntity) t.method_35943().method_8321(abs);

        // Every query below goes through this one lookup. That is why the reference comparisons
        // further down can show that different faces and the null side share a store.
        var lookup = EnergyStorage.SIDED;
        // The requirement switch has not been touched yet, so any non-null result here counts as
        // exposure while energy is off. Only the field_11036 face is probed for this case; other
        // faces are not checked while energy is off.
        if (lookup.find(t.method_35943(), abs, class_2350.field_11036) != null) {
            t.method_35995("an energy storage is exposed while energy is off");
        }

        // The supplier always returns true and is set after placement. The following lookups are
        // expected to see it without the block being placed again, so the test relies on the
        // exposure being decided when find is called.
        be.setEnergyRequiredSupplier(() -> true);
        // This face differs from the one probed while energy was off, so the reference check below
        // compares results taken from more than one face.
        var storage = lookup.find(t.method_35943(), abs, class_2350.field_11043);
        // Returns at once because every later step dereferences storage. A null would throw a
        // NullPointerException instead of giving a message, and t.method_36036 at the end is
        // skipped on this path.
        if (storage == null) { t.method_35995("no energy storage with energy on"); return; }
        // != compares references, so the field_11036 face and the null side must return the very
        // same object as the face above, not merely an equal one. Separate objects per face would
        // each hold their own transaction snapshots, and a rollback made through one face would
        // not restore what another holds.
        if (lookup.find(t.method_35943(), abs, class_2350.field_11036) != storage
                || lookup.find(t.method_35943(), abs, null) != storage) {
            t.method_35995("each face must share one transaction participant");
        }

        // Insertion must be supported and extraction must not. A failure here does not return, so
        // the extract call in the full-store block still runs and can report on its own.
        if (!storage.supportsInsertion() || storage.supportsExtraction()) {
            t.method_35995("the incubator must only take energy in");
        }

        // A nested rollback removes the inner work and only the inner work.
        try (var tx = Transaction.openOuter()) {
            // The incubator was just placed, so the store has to start at 0 for this to pass:
            // inserting 500 must accept all 500 and leave getAmount at exactly 500. A partial
            // accept, say 300, trips both halves of the condition.
            if (storage.insert(500L, tx) != 500L || storage.getAmount() != 500L) {
                t.method_35995("insert inside the transaction");
            }
            // inner is nested in tx. Its insert of 100 takes the amount to 600 until inner.abort()
            // rolls it back. The try-with-resources close after the abort is allowed; under the
            // Transfer API, closing a transaction that was neither committed nor aborted also
            // aborts it.
            try (var inner = tx.openNested()) {
                storage.insert(100L, inner);
                inner.abort();
            }
            // Checked while tx is still open: the outer 500 must remain, which shows the nested
            // abort removed the 100 and nothing more.
            if (storage.getAmount() != 500L) t.method_35995("a nested abort did not restore the store");
            // With no commit anywhere in this block, aborting the outer transaction undoes the 500
            // and must return the store to where it started.
            tx.abort();
        }
        // Read after both transactions have closed; 0 is the starting amount that the 500 check
        // above already assumed.
        if (storage.getAmount() != 0L) t.method_35995("an aborted insert stayed");

        // A full store rejects the excess, and a committed change reaches the block entity.
        var capacity = storage.getCapacity();
        try (var tx = Transaction.openOuter()) {
            // Because || short-circuits, the oversized insert runs only when capacity is exactly
            // 24000. In that case inserting Long.MAX_VALUE must return 24000, so the remaining
            // Long.MAX_VALUE minus 24000 is refused instead of overflowing the amount. With any
            // other capacity no insert happens in this transaction, the store stays at 0, and the
            // stored-total check after the commit trips as well.
            if (capacity != 24000L || storage.insert(Long.MAX_VALUE, tx) != capacity) {
                t.method_35995("oversized insert");
            }
            // The store is full at 24000 at this point, so getting 0 back shows extraction is
            // refused outright. An empty store would also give 0 and would prove nothing.
            if (storage.extract(100L, tx) != 0L) t.method_35995("energy came back out");
            // The commit is what makes the 24000 permanent; aborting or just closing tx here would
            // undo the insert, as the first block showed.
            tx.commit();
        }
        // Reads the total through the block entity, not through the SIDED storage. This checks
        // that the committed amount reached the incubator's own state. The expected value is
        // capacity, 24000 when the check above passed.
        if (be.energy().stored() != capacity) t.method_35995("a committed insert was lost");

        // Reached even when checks above have failed, because each check only calls t.method_35995
        // with a message and carries on. Only the null-storage return skips this call.
        t.method_36036();
    }

    /**
     * A rolled-back slot move leaves the slot as it was, and a committed one leaves it empty
     * and publishes.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hooks")
    public void fabricTransactionAbortRestores(class_4516 t) {
        // CobblemonFixtures.placePasture returns base, and every later lookup uses it: the fixture
        // lookup, the item storage lookup, and both PastureBlockAccess calls.
        var base = CobblemonFixtures.placePasture(t, new class_2338(1, 2, 1));
        var pasture = CobblemonFixtures.pastureAt(t, base);
        // state is the pasture's holder, reached through PastureStateHolder.stateOf. Its eggs list
        // is read directly throughout, so slot 0 is where the extraction's effect and its rollback
        // become visible.
        var state = PastureStateHolder.stateOf(pasture);
        // Seeds slot 0 with a fresh stack of class_1802.field_8803, the only item the test moves.
        // The filter and the restore check below both build the same item, so changing it here
        // means changing it in all three places.
        state.eggs.set(0, new class_1799(class_1802.field_8803));

        // Queried on the field_11033 face at base and cast to Storage<ItemVariant>. A null result
        // returns right away, because every extract below would otherwise throw.
        var storage = (Storage<ItemVariant>) ItemStorage.SIDED
                .find(t.method_35943(), base, class_2350.field_11033);
        if (storage == null) { t.method_35995("no item storage exposed below the pasture"); return; }
        // The filter must name the item seeded in slot 0. extract matches on the variant, so a
        // different item in the slot would give 0 and trip the check that follows.
        var filter = ItemVariant.of(class_1802.field_8803);

        try (var tx = Transaction.openOuter()) {
            // Asks for at most 1; slot 0 holds the single seeded stack, so anything other than
            // exactly 1 is reported together with the value returned.
            var moved = storage.extract(filter, 1, tx);
            if (moved != 1) t.method_35995("extract inside the transaction returned " + moved);
            // Inside the open transaction the slot must already read empty. The extraction writes
            // state.eggs directly and depends on the transaction to put the stack back on abort;
            // it does not hold the change back until commit.
            if (!state.eggs.get(0).method_7960()) t.method_35995("slot not emptied inside the transaction");
            tx.abort();
        }
        // After the abort, slot 0 has to pass class_1799.method_7973 against a fresh stack of the
        // same item. An empty slot, or a stack of another item, after the rollback trips this
        // check.
        if (!class_1799.method_7973(state.eggs.get(0), new class_1799(class_1802.field_8803)))
            t.method_35995("aborted transaction did not restore the stored stack");
        // Nothing in the test has set the flag at base yet, so hasEgg must read false. Going by
        // the failure message, a true reading here is taken to mean commit-side work ran even
        // though the transaction was aborted.
        if (PastureBlockAccess.hasEgg(t.method_35943(), base)) t.method_35995("commit ran although the transaction was aborted");

        try (var tx = Transaction.openOuter()) {
            // This succeeds only because the abort put the stack back; if the rollback had failed,
            // this second extract would find an empty slot and return 0.
            if (storage.extract(filter, 1, tx) != 1) t.method_35995("second extract failed");
            // Sets the flag to true inside the transaction, after the extract. The check after the
            // commit expects false, so the commit has to rewrite the flag from the now-empty slot;
            // if it did not, the true set here would remain.
            PastureBlockAccess.setHasEgg(t.method_35943(), base, true);
            tx.commit();
        }
        // Both conditions must hold after the commit: slot 0 empty and hasEgg false. A commit that
        // kept the item out but did not publish would leave the flag true and land here.
        if (!state.eggs.get(0).method_7960() || PastureBlockAccess.hasEgg(t.method_35943(), base))
            t.method_35995("a committed extraction did not publish the empty pasture");

        // Checked last and outside any transaction. supportsInsertion has to be false, so this
        // storage only gives items out.
        if (storage.supportsInsertion()) t.method_35995("pasture storage must be extract-only");

        // As in the energy test, every check above only records a message; only the null-storage
        // return skips this call.
        t.method_36036();
    }

    /**
     * These five hatchFact tests go to HookViabilityGameTestLogic under the hooks label, whereas
     * the later hatch-labelled tests go to HatchGameTestLogic. For these entries the method-name
     * prefix does not decide the label or the logic class.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hooks")
    public void hatchFactAlphaMoves(class_4516 t) {
        HookViabilityGameTestLogic.hatchFactAlphaMoves(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hooks")
    public void hatchFactPostBookkeeping(class_4516 t) {
        HookViabilityGameTestLogic.hatchFactPostBookkeeping(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hooks")
    public void hatchFactCollectEvent(class_4516 t) {
        HookViabilityGameTestLogic.hatchFactCollectEvent(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hooks")
    public void hatchFactCustomProperty(class_4516 t) {
        HookViabilityGameTestLogic.hatchFactCustomProperty(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hooks")
    public void hatchFactStoreFull(class_4516 t) {
        HookViabilityGameTestLogic.hatchFactStoreFull(t);
    }

    /**
     * egg-labelled tests run in EggGameTestLogic. These two carry 200, while the later egg
     * entries, from eggPayloadSchemaCompatibility on, carry 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "egg")
    public void eggDataCodecRoundTrip(class_4516 t) { EggGameTestLogic.eggDataCodecRoundTrip(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "egg")
    public void configKeyParity(class_4516 t) { EggGameTestLogic.configKeyParity(t); }

    /**
     * rules-labelled tests run in RulesGameTestLogic. The four here carry 200; the later rules
     * entries, connectedPlayerIdentity and the three sterile ones, carry 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "rules")
    public void speciesFactsBabies(class_4516 t) { RulesGameTestLogic.speciesFactsBabies(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "rules")
    public void parentSnapshotOf(class_4516 t) { RulesGameTestLogic.parentSnapshotOf(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "rules")
    public void neuteredPropertyForms(class_4516 t) { RulesGameTestLogic.neuteredPropertyForms(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "rules")
    public void breedingDataLoaded(class_4516 t) { RulesGameTestLogic.breedingDataLoaded(t); }

    /**
     * hatch-labelled tests run in HatchGameTestLogic. Most carry 200, but hatchEggMovesKeptInOrder
     * and the run from hatchGuardRefusals to hatchReentrancyRefused carry 400, and
     * cancelledHatchLeavesEgg carries 100.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchStructuredEgg(class_4516 t) { HatchGameTestLogic.hatchStructuredEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchLegacyStringEgg(class_4516 t) { HatchGameTestLogic.hatchLegacyStringEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchRandomSpeciesEgg(class_4516 t) { HatchGameTestLogic.hatchRandomSpeciesEgg(t); }

    /**
     * Points at a different HatchGameTestLogic method from cancelledHatchLeavesEgg further down;
     * the two names are similar but they are separate tests with separate bodies.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchCancelledKeepsEgg(class_4516 t) { HatchGameTestLogic.hatchCancelledKeepsEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchUsesMutatedPreProperties(class_4516 t) { HatchGameTestLogic.hatchUsesMutatedPreProperties(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchDeliveryFullKeepsEggNoPost(class_4516 t) { HatchGameTestLogic.hatchDeliveryFullKeepsEggNoPost(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchPostBookkeepingExactlyOnce(class_4516 t) { HatchGameTestLogic.hatchPostBookkeepingExactlyOnce(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchShinyCountExactlyOnce(class_4516 t) { HatchGameTestLogic.hatchShinyCountExactlyOnce(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchParityDetails(class_4516 t) { HatchGameTestLogic.hatchParityDetails(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchAlphaChanceBounds(class_4516 t) { HatchGameTestLogic.hatchAlphaChanceBounds(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchUnknownMoveTolerated(class_4516 t) { HatchGameTestLogic.hatchUnknownMoveTolerated(t); }

    /**
     * Like its neighbours, the whole body is HatchGameTestLogic's; this wrapper neither seeds nor
     * clears any egg state around the call.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchUndecodableQuarantinesThenRecovers(class_4516 t) { HatchGameTestLogic.hatchUndecodableQuarantinesThenRecovers(t); }

    /**
     * service-labelled tests run in ServiceGameTestLogic. They carry 200 except eggNameMarkers,
     * eggTooltipReadsPropertyStrings and eggFilterTraits, which are declared far below and carry
     * 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void eggFactorySealedRoundTrip(class_4516 t) { ServiceGameTestLogic.eggFactorySealedRoundTrip(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void eggFactoryRevealedWhenSecrecyOff(class_4516 t) { ServiceGameTestLogic.eggFactoryRevealedWhenSecrecyOff(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void eggTimerNotRescaled(class_4516 t) { ServiceGameTestLogic.eggTimerNotRescaled(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void eggProgressChangeOnly(class_4516 t) { ServiceGameTestLogic.eggProgressChangeOnly(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void pokemonEggHasEggsTag(class_4516 t) { ServiceGameTestLogic.pokemonEggHasEggsTag(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void incubationAdvanceArithmetic(class_4516 t) { ServiceGameTestLogic.incubationAdvanceArithmetic(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void breedOffersEggToStubHost(class_4516 t) { ServiceGameTestLogic.breedOffersEggToStubHost(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void eggCreatedDraftReplacementHonoured(class_4516 t) { ServiceGameTestLogic.eggCreatedDraftReplacementHonoured(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void preBreedCancelPreventsEgg(class_4516 t) { ServiceGameTestLogic.preBreedCancelPreventsEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void stubHostDaycareFlow(class_4516 t) { ServiceGameTestLogic.stubHostDaycareFlow(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void inventoryIncubationCountsDown(class_4516 t) { ServiceGameTestLogic.inventoryIncubationCountsDown(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "service")
    public void inventoryIncubationAbilityBoost(class_4516 t) { ServiceGameTestLogic.inventoryIncubationAbilityBoost(t); }

    /**
     * command-labelled tests run in CommandGameTestLogic. This one carries 200;
     * commandHatchRefusals, further down, carries 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "command")
    public void commandsSmoke(class_4516 t) { CommandGameTestLogic.commandsSmoke(t); }

    /**
     * pasture-labelled tests run in PastureGameTestLogic. They carry 200 except
     * pastureBanksTimeWhileFull, pastureCatchesUpAfterUnload, pastureBankIsCapped,
     * pastureOverviewReportsState and pastureCollectWithOffhandEgg, which carry 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void pastureStateGrowsNeverShrinks(class_4516 t) { PastureGameTestLogic.pastureStateGrowsNeverShrinks(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void activeIndexCap(class_4516 t) { PastureGameTestLogic.activeIndexCap(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void pastureBreedsEgg(class_4516 t) { PastureGameTestLogic.pastureBreedsEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void pastureSchedulesWithinConfiguredRange(class_4516 t) { PastureGameTestLogic.pastureSchedulesWithinConfiguredRange(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void pastureIdleDoesNotBackfill(class_4516 t) { PastureGameTestLogic.pastureIdleDoesNotBackfill(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void pastureFullDoesNotBreed(class_4516 t) { PastureGameTestLogic.pastureFullDoesNotBreed(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void pastureBreakDropsEggs(class_4516 t) { PastureGameTestLogic.pastureBreakDropsEggs(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void breakDropsEggsOnce(class_4516 t) { PastureGameTestLogic.breakDropsEggsOnce(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void pastureMirrorHerbTeaches(class_4516 t) { PastureGameTestLogic.pastureMirrorHerbTeaches(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void pastureIgnoresStaleTether(class_4516 t) { PastureGameTestLogic.pastureIgnoresStaleTether(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void collectEggGivesItem(class_4516 t) { PastureGameTestLogic.collectEggGivesItem(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void toggleActivatesAndDeactivates(class_4516 t) { PastureGameTestLogic.toggleActivatesAndDeactivates(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void toggleEnforcesCap(class_4516 t) { PastureGameTestLogic.toggleEnforcesCap(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void breedableToggleOnlyForOwnOt(class_4516 t) { PastureGameTestLogic.breedableToggleOnlyForOwnOt(t); }

    /**
     * The only test under pasture_hopper. It runs in PastureGameTestLogic, unlike the two hopper
     * tests above, which run in HookViabilityGameTestLogic under hooks.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture_hopper")
    public void hopperBlockedWhenDisabled(class_4516 t) { PastureGameTestLogic.hopperBlockedWhenDisabled(t); }

    /**
     * incubator-labelled wrappers run in IncubatorGameTestLogic and carry 200, except
     * incubatorOverviewListsEggs at 400. fabricIncubatorEnergy, the inline test above, shares this
     * label.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorAdvancesEgg(class_4516 t) { IncubatorGameTestLogic.incubatorAdvancesEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorSpeedMultiplier(class_4516 t) { IncubatorGameTestLogic.incubatorSpeedMultiplier(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorKeepsReadyEggs(class_4516 t) { IncubatorGameTestLogic.incubatorKeepsReadyEggs(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorRejectsNonEgg(class_4516 t) { IncubatorGameTestLogic.incubatorRejectsNonEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorHopperInsertAndExtract(class_4516 t) { IncubatorGameTestLogic.incubatorHopperInsertAndExtract(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorComparator(class_4516 t) { IncubatorGameTestLogic.incubatorComparator(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorDropsOnBreak(class_4516 t) { IncubatorGameTestLogic.incubatorDropsOnBreak(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorMenuAcceptsOnlyEggs(class_4516 t) { IncubatorGameTestLogic.incubatorMenuAcceptsOnlyEggs(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorOwnerOnlyGate(class_4516 t) { IncubatorGameTestLogic.incubatorOwnerOnlyGate(t); }

    /**
     * The only test under incubator_automation. It uses the same logic class as the incubator
     * tests but a label of its own, so a run by the incubator label leaves it out.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator_automation")
    public void incubatorAutomationDisabled(class_4516 t) { IncubatorGameTestLogic.incubatorAutomationDisabled(t); }

    /**
     * migration-labelled tests run in MigrationGameTestLogic and carry 400, except
     * containerReplaceRefusesOversize, which carries 200. The method names, underscores included,
     * have to match the logic methods exactly, because each wrapper calls a static method of the
     * same name.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migrateRealEggs_2_4_0(class_4516 t) { MigrationGameTestLogic.migrateRealEggs_2_4_0(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migrateRealEggs_2_3_0(class_4516 t) { MigrationGameTestLogic.migrateRealEggs_2_3_0(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migrateRealEggs_2_2_1(class_4516 t) { MigrationGameTestLogic.migrateRealEggs_2_2_1(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migratePlaintextComponentEgg(class_4516 t) { MigrationGameTestLogic.migratePlaintextComponentEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migratePre200Egg(class_4516 t) { MigrationGameTestLogic.migratePre200Egg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migrateRandomEgg(class_4516 t) { MigrationGameTestLogic.migrateRandomEgg(t); }

    /**
     * Like the other migration wrappers, this one passes t through and keeps no reference to any
     * stack, so the comparison of stacks happens entirely in MigrationGameTestLogic.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migrateNoKeyLeavesStackIdentical(class_4516 t) { MigrationGameTestLogic.migrateNoKeyLeavesStackIdentical(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migrateTwiceSameIdentity(class_4516 t) { MigrationGameTestLogic.migrateTwiceSameIdentity(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migrateKeepsCustomName(class_4516 t) { MigrationGameTestLogic.migrateKeepsCustomName(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void scanConvertsInventoryAndEnderChest(class_4516 t) { MigrationGameTestLogic.scanConvertsInventoryAndEnderChest(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void scanConvertsNestedShulkerAndBundle(class_4516 t) { MigrationGameTestLogic.scanConvertsNestedShulkerAndBundle(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void scanQuarantineCountedOnce(class_4516 t) { MigrationGameTestLogic.scanQuarantineCountedOnce(t); }

    /**
     * Declaration order here has no effect on grouping: the migration entries are spread between
     * hatch, pasture and incubator entries, and only the label string groups them.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void scanBudgetResumes(class_4516 t) { MigrationGameTestLogic.scanBudgetResumes(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migrationCommandsReport(class_4516 t) { MigrationGameTestLogic.migrationCommandsReport(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void legacyPastureFixtureImports(class_4516 t) { MigrationGameTestLogic.legacyPastureFixtureImports(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void legacyActivationAdopted(class_4516 t) { MigrationGameTestLogic.legacyActivationAdopted(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void legacyPastureOverCapacityKept(class_4516 t) { MigrationGameTestLogic.legacyPastureOverCapacityKept(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void legacyPastureQuarantinedEggStillCollectable(class_4516 t) { MigrationGameTestLogic.legacyPastureQuarantinedEggStillCollectable(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void incubatorConvertsLegacyOnInsert(class_4516 t) { MigrationGameTestLogic.incubatorConvertsLegacyOnInsert(t); }

    /**
     * A hatch-labelled test declared between migration entries. It belongs to HatchGameTestLogic
     * and carries 200, the number the nearby migration entries do not use.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void sizeVariationsCoexistence(class_4516 t) { HatchGameTestLogic.sizeVariationsCoexistence(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void scanSingleDeepContainerCompletes(class_4516 t) { MigrationGameTestLogic.scanSingleDeepContainerCompletes(t); }

    /**
     * Kept at 400 like most of the migration entries; containerReplaceRefusesOversize, further
     * down, is the migration entry that carries 200.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void migrateOversizeLeavesStackIdentical(class_4516 t) { MigrationGameTestLogic.migrateOversizeLeavesStackIdentical(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "hatch")
    public void hatchRecordsAspects(class_4516 t) { HatchGameTestLogic.hatchRecordsAspects(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void scanWaitingEggsDoNotStarveLaterOnes(class_4516 t) { MigrationGameTestLogic.scanWaitingEggsDoNotStarveLaterOnes(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void legacyPastureUnreadableEntryKept(class_4516 t) { MigrationGameTestLogic.legacyPastureUnreadableEntryKept(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void pastureBlockAccessRoundTrip(class_4516 t) { PastureGameTestLogic.pastureBlockAccessRoundTrip(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void collectEggCancelledKeepsEgg(class_4516 t) { PastureGameTestLogic.collectEggCancelledKeepsEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void collectFromTopPartPasses(class_4516 t) { PastureGameTestLogic.collectFromTopPartPasses(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void toggleRequiresLink(class_4516 t) { PastureGameTestLogic.toggleRequiresLink(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void toggleDeniedWithoutPermission(class_4516 t) { PastureGameTestLogic.toggleDeniedWithoutPermission(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "migration")
    public void backpackEggsConvert(class_4516 t) { MigrationGameTestLogic.backpackEggsConvert(t); }

    /**
     * The migration entry with 200 instead of 400, which shows the number is set per method and
     * not per label.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "migration")
    public void containerReplaceRefusesOversize(class_4516 t) { MigrationGameTestLogic.containerReplaceRefusesOversize(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorSlotLimit(class_4516 t) { IncubatorGameTestLogic.incubatorSlotLimit(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorOverCapacityKeepsEggs(class_4516 t) { IncubatorGameTestLogic.incubatorOverCapacityKeepsEggs(t); }

    /**
     * Two more smoke entries for SmokeGameTestLogic: creativeTabAndEggTags carries 200 and
     * eggRecipes carries 100. That gives three different numbers under the smoke label.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "smoke")
    public void creativeTabAndEggTags(class_4516 t) { SmokeGameTestLogic.creativeTabAndEggTags(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 100, method_35933 = "smoke")
    public void eggRecipes(class_4516 t) { SmokeGameTestLogic.eggRecipes(t); }

    /**
     * Carries 100, the only hatch entry with that number.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 100, method_35933 = "hatch")
    public void cancelledHatchLeavesEgg(class_4516 t) { HatchGameTestLogic.cancelledHatchLeavesEgg(t); }

    /**
     * These pasture entries carry 400 rather than the 200 that most pasture entries use.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "pasture")
    public void pastureBanksTimeWhileFull(class_4516 t) { PastureGameTestLogic.pastureBanksTimeWhileFull(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "pasture")
    public void pastureCatchesUpAfterUnload(class_4516 t) { PastureGameTestLogic.pastureCatchesUpAfterUnload(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "pasture")
    public void pastureBankIsCapped(class_4516 t) { PastureGameTestLogic.pastureBankIsCapped(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hatch")
    public void hatchEggMovesKeptInOrder(class_4516 t) { HatchGameTestLogic.hatchEggMovesKeptInOrder(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "pasture")
    public void pastureOverviewReportsState(class_4516 t) { PastureGameTestLogic.pastureOverviewReportsState(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "incubator")
    public void incubatorOverviewListsEggs(class_4516 t) { IncubatorGameTestLogic.incubatorOverviewListsEggs(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "pasture")
    public void activeIndexDuplicateRecordsMerge(class_4516 t) { PastureGameTestLogic.activeIndexDuplicateRecordsMerge(t); }

    /**
     * Runs in PlayerSyncGateGameTestLogic under the label playersync with 200. The other test in
     * that class, further down, uses the label playersyncgate with 400, so the two do not run
     * under one label.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "playersync")
    public void nothingChangesUntilPlayerSyncRestoredThePlayer(class_4516 t) {
        PlayerSyncGateGameTestLogic.nothingChangesUntilPlayerSyncRestoredThePlayer(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "service")
    public void eggNameMarkers(class_4516 t) { ServiceGameTestLogic.eggNameMarkers(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "service")
    public void eggTooltipReadsPropertyStrings(class_4516 t) { ServiceGameTestLogic.eggTooltipReadsPropertyStrings(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "service")
    public void eggFilterTraits(class_4516 t) { ServiceGameTestLogic.eggFilterTraits(t); }

    /**
     * The energy behaviour tests for the incubator run in IncubatorGameTestLogic, while the
     * storage seam itself is checked inline in fabricIncubatorEnergy above. A change to how energy
     * is exposed through the lookup concerns the inline test; behaviour during incubation concerns
     * these.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorEnergyStopsAndStarts(class_4516 t) { IncubatorGameTestLogic.incubatorEnergyStopsAndStarts(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorEnergyPaidPerEgg(class_4516 t) { IncubatorGameTestLogic.incubatorEnergyPaidPerEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorEnergyIdleDrawsNothing(class_4516 t) { IncubatorGameTestLogic.incubatorEnergyIdleDrawsNothing(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorReadyEggNeedsNoPower(class_4516 t) { IncubatorGameTestLogic.incubatorReadyEggNeedsNoPower(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorEnergySurvivesSaveAndLoad(class_4516 t) { IncubatorGameTestLogic.incubatorEnergySurvivesSaveAndLoad(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void incubatorMenuShowsEnergy(class_4516 t) { IncubatorGameTestLogic.incubatorMenuShowsEnergy(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "incubator")
    public void carriedEggsWaitForIncubator(class_4516 t) { IncubatorGameTestLogic.carriedEggsWaitForIncubator(t); }

    /**
     * Starts the block of 400-valued egg tests in EggGameTestLogic, which ends with
     * eggCodecReadQuota.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egg")
    public void eggPayloadSchemaCompatibility(class_4516 t) { EggGameTestLogic.eggPayloadSchemaCompatibility(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "rules")
    public void connectedPlayerIdentity(class_4516 t) { RulesGameTestLogic.connectedPlayerIdentity(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egg")
    public void eggMarksRoundTrip(class_4516 t) { EggGameTestLogic.eggMarksRoundTrip(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egg")
    public void eggProvenanceSealedRoundTrip(class_4516 t) { EggGameTestLogic.eggProvenanceSealedRoundTrip(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egg")
    public void eggStandingOfExistingEggs(class_4516 t) { EggGameTestLogic.eggStandingOfExistingEggs(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egg")
    public void eggStackRoundTrip(class_4516 t) { EggGameTestLogic.eggStackRoundTrip(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "rules")
    public void sterilePersists(class_4516 t) { RulesGameTestLogic.sterilePersists(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "rules")
    public void sterilePropertyForms(class_4516 t) { RulesGameTestLogic.sterilePropertyForms(t); }

    /**
     * Runs in the same PlayerSyncGateGameTestLogic class as the playersync test above, but under
     * the playersyncgate label and with 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "playersyncgate")
    public void sterilePropertyWaitsForPlayerSync(class_4516 t) {
        PlayerSyncGateGameTestLogic.sterilePropertyWaitsForPlayerSync(t);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "rules")
    public void sterileMarkNotifiesStore(class_4516 t) { RulesGameTestLogic.sterileMarkNotifiesStore(t); }

    /**
     * The last EggGameTestLogic entry in this class; like the other egg wrappers it only forwards
     * t.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egg")
    public void eggCodecReadQuota(class_4516 t) { EggGameTestLogic.eggCodecReadQuota(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hatch")
    public void hatchGuardRefusals(class_4516 t) { HatchGameTestLogic.hatchGuardRefusals(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hatch")
    public void hatchOwnedAndReleasedEggs(class_4516 t) { HatchGameTestLogic.hatchOwnedAndReleasedEggs(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hatch")
    public void hatchAppliesEggSterility(class_4516 t) { HatchGameTestLogic.hatchAppliesEggSterility(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hatch")
    public void forceHatchIgnoresOwnerAndTime(class_4516 t) { HatchGameTestLogic.forceHatchIgnoresOwnerAndTime(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hatch")
    public void hatchTargetChanged(class_4516 t) { HatchGameTestLogic.hatchTargetChanged(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hatch")
    public void hatchQuarantineTransitions(class_4516 t) { HatchGameTestLogic.hatchQuarantineTransitions(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "command")
    public void commandHatchRefusals(class_4516 t) { CommandGameTestLogic.commandHatchRefusals(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "hatch")
    public void hatchReentrancyRefused(class_4516 t) { HatchGameTestLogic.hatchReentrancyRefused(t); }

    /**
     * egguse-labelled tests run in EggUseGameTestLogic, and each of them carries 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggUseBulkHatch(class_4516 t) { EggUseGameTestLogic.eggUseBulkHatch(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggUseRefusals(class_4516 t) { EggUseGameTestLogic.eggUseRefusals(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggUseHatchesReadyEgg(class_4516 t) { EggUseGameTestLogic.eggUseHatchesReadyEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggUseListenerSafety(class_4516 t) { EggUseGameTestLogic.eggUseListenerSafety(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggUseResultIsConsuming(class_4516 t) { EggUseGameTestLogic.eggUseResultIsConsuming(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggTooltipHatchPermission(class_4516 t) { EggUseGameTestLogic.eggTooltipHatchPermission(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggUseOnPokemonIsConsumed(class_4516 t) { EggUseGameTestLogic.eggUseOnPokemonIsConsumed(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggUseLangKeysExist(class_4516 t) { EggUseGameTestLogic.eggUseLangKeysExist(t); }

    /**
     * A pasture-labelled test declared between egguse entries. It still runs in
     * PastureGameTestLogic and carries 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "pasture")
    public void pastureCollectWithOffhandEgg(class_4516 t) { PastureGameTestLogic.pastureCollectWithOffhandEgg(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggUseFeedbackMessages(class_4516 t) { EggUseGameTestLogic.eggUseFeedbackMessages(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggReadyPrompt(class_4516 t) { EggUseGameTestLogic.eggReadyPrompt(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "egguse")
    public void eggsNeverHatchByThemselves(class_4516 t) { EggUseGameTestLogic.eggsNeverHatchByThemselves(t); }

    /**
     * eggownership-labelled tests run in EggOwnershipGameTestLogic and carry 400, except
     * ownedEggKeepsOwnerWhenMoved at 200. The last two entries in the class belong to this group
     * as well.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "eggownership")
    public void bredEggBelongsToDamsTrainer(class_4516 t) { EggOwnershipGameTestLogic.bredEggBelongsToDamsTrainer(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "eggownership")
    public void bredEggOwnerSurvivesListeners(class_4516 t) { EggOwnershipGameTestLogic.bredEggOwnerSurvivesListeners(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "eggownership")
    public void twoDittoEggOwnerIsOrderIndependent(class_4516 t) { EggOwnershipGameTestLogic.twoDittoEggOwnerIsOrderIndependent(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 200, method_35933 = "eggownership")
    public void ownedEggKeepsOwnerWhenMoved(class_4516 t) { EggOwnershipGameTestLogic.ownedEggKeepsOwnerWhenMoved(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "eggownership")
    public void crackPolicy(class_4516 t) { EggOwnershipGameTestLogic.crackPolicy(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "eggownership")
    public void crackedEggHatchesForAnyone(class_4516 t) { EggOwnershipGameTestLogic.crackedEggHatchesForAnyone(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "eggownership")
    public void releaseCommand(class_4516 t) { EggOwnershipGameTestLogic.releaseCommand(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "eggownership")
    public void eggToolClick(class_4516 t) { EggOwnershipGameTestLogic.eggToolClick(t); }

    /**
     * sterility-labelled tests run in SterilityGameTestLogic, and each of them carries 400.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "sterility")
    public void sterileParentsFormNoPair(class_4516 t) { SterilityGameTestLogic.sterileParentsFormNoPair(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "sterility")
    public void sterilisePolicy(class_4516 t) { SterilityGameTestLogic.sterilisePolicy(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "sterility")
    public void sterileEggHatchesSterile(class_4516 t) { SterilityGameTestLogic.sterileEggHatchesSterile(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "sterility")
    public void eggSterilizerClick(class_4516 t) { SterilityGameTestLogic.eggSterilizerClick(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "sterility")
    public void pokemonSterilisation(class_4516 t) { SterilityGameTestLogic.pokemonSterilisation(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "sterility")
    public void sterilizePacketHandler(class_4516 t) { SterilityGameTestLogic.sterilizePacketHandler(t); }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "sterility")
    public void protocolTwoPayloads(class_4516 t) { SterilityGameTestLogic.protocolTwoPayloads(t); }

    /**
     * Back to eggownership after the sterility block; this test and the last one run in
     * EggOwnershipGameTestLogic even though they are declared after the sterility entries.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "eggownership")
    public void pastureReloadNamesTheRightTrainer(class_4516 t) { EggOwnershipGameTestLogic.pastureReloadNamesTheRightTrainer(t); }

    /**
     * The last wrapper in the class. Like the others, it passes t unchanged and leaves any outcome
     * to EggOwnershipGameTestLogic.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty", method_35932 = 400, method_35933 = "eggownership")
    public void refusalNamesTheSealedOwner(class_4516 t) { EggOwnershipGameTestLogic.refusalNamesTheSealedOwner(t); }
}
