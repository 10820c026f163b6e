/*
 * Registers the mod's game tests with NeoForge, where each @GameTest method builds its fixture
 * inside the "empty" template and must call succeed before its tick timeout or it fails. Most
 * methods pass the helper unchanged to a shared logic class. The rest test NeoForge capabilities
 * directly: the incubator's energy storage, the pasture's bottom-face item handler, and the
 * replace-and-orphans behaviour of handler inventories. They also check compatibility with the
 * Create and Sophisticated Storage mods when those are installed. The class has no fields, and the
 * batch name, not the order in this file, decides which tests run together.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.compat.create.CreateEggAttributeChecks;
import net.galvalor.brecher_breeding.pasture.PastureBreedingState;
import net.galvalor.brecher_breeding.pasture.PastureStateHolder;
import net.galvalor.brecher_breeding.platform.NeoForgeAutomationService;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * Game tests registered on NeoForge through the holder annotation. Most of
 * them delegate to the shared test logic; the capability checks below run
 * only under this loader.
 */
@GameTestHolder("brecher_breeding")
@PrefixGameTestTemplate(false)
public final class BreedingGameTestsNeoForge {

    /**
     * Forwards to the shared smoke logic with a 200-tick limit. GameTestHelper.fail throws, so the
     * first failing check inside that logic ends the test, and the test passes only once succeed
     * is called.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "smoke")
    public void smokeRegistryPresent(GameTestHelper helper) {
        SmokeGameTestLogic.smokeRegistryPresent(helper);
    }

    /**
     * Shares the smoke batch but allows 400 ticks, twice the limit of the registry check, before
     * the runner reports a timeout.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "smoke")
    public void fixturesWork(GameTestHelper helper) {
        SmokeGameTestLogic.fixturesWork(helper);
    }

    /**
     * Opens the hooks batch, which also holds the capability, Create and storage tests further
     * down. Tests that share a batch name are placed and run together, and different batches run
     * one after another.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "hooks")
    public void pastureStateProperties(GameTestHelper helper) {
        HookViabilityGameTestLogic.pastureStateProperties(helper);
    }

    /**
     * Gets 400 ticks like the property test before it, while the remaining hooks tests in this
     * class use 200.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "hooks")
    public void pastureStateRoundTrip(GameTestHelper helper) {
        HookViabilityGameTestLogic.pastureStateRoundTrip(helper);
    }

    /**
     * Has half the time of the two state tests before it. As with every forwarding test here, the
     * helper passed through is the only link to the shared logic.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void legacyRegistryAndDecode(GameTestHelper helper) {
        HookViabilityGameTestLogic.legacyRegistryAndDecode(helper);
    }

    /**
     * Stays in the hooks batch, apart from hopperBlockedWhenDisabled, which has its own
     * pasture_hopper batch further down, so the two never run in the same batch.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void pastureHopperExtraction(GameTestHelper helper) {
        HookViabilityGameTestLogic.pastureHopperExtraction(helper);
    }

    /**
     * Counterpart to pastureHopperExtraction, with the same batch and the same 200 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void pastureHopperFull(GameTestHelper helper) {
        HookViabilityGameTestLogic.pastureHopperFull(helper);
    }

    // ==================================================================
    // NeoForge capability checks — run only under this loader.
    // ==================================================================
    /**
     * The incubator exposes an energy capability only while energy is
     * required: it then takes energy in from any side, never gives it back
     * out, and fills up to its capacity.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void neoForgeIncubatorEnergy(GameTestHelper helper) {
        // helper.setBlock takes test-relative coordinates, while the level's getBlockEntity and
        // getCapability take world positions, so both forms are kept.
        BlockPos relative = new BlockPos(1, 2, 1);
        helper.setBlock(relative, ModRegistries.INCUBATOR_BLOCK.get());
        BlockPos pos = helper.absolutePos(relative);
        // The cast relies on setBlock having created the incubator's block entity at that
        // position.
        IncubatorBlockEntity incubator = (IncubatorBlockEntity) helper.getLevel().getBlockEntity(pos);
        var cap = Capabilities.EnergyStorage.BLOCK;

        // No capability while energy is off.
        if (helper.getLevel().getCapability(cap, pos, Direction.UP) != null) {
            helper.fail("an energy capability is exposed while energy is off");
        }

        // From here on the incubator reports that energy is required. The lookups right after
        // expect the capability to appear at once, without waiting a tick.
        incubator.setEnergyRequiredSupplier(() -> true);
        // The null entry asks for the side-independent capability. Together with UP and NORTH it
        // covers the top face, a horizontal face and an unsided query.
        for (Direction side : new Direction[] { null, Direction.UP, Direction.NORTH }) {
            if (helper.getLevel().getCapability(cap, pos, side) == null) {
                // String concatenation prints null for the unsided query, so the message still
                // names the failing side.
                helper.fail("no energy capability on side " + side);
            }
        }
        // NORTH was just shown to be non-null, so this storage is used without a further check.
        IEnergyStorage storage = helper.getLevel().getCapability(cap, pos, Direction.NORTH);
        // Only the pair canReceive true and canExtract false passes.
        if (!storage.canReceive() || storage.canExtract()) {
            helper.fail("the incubator must only take energy in");
        }

        // Simulation changes nothing.
        if (storage.receiveEnergy(500, true) != 500 || storage.getEnergyStored() != 0) {
            helper.fail("simulated insert changed the store");
        }
        // A real insert lands in the incubator's own store.
        if (storage.receiveEnergy(500, false) != 500 || incubator.energy().stored() != 500) {
            helper.fail("insert was not stored");
        }
        // extractEnergy must return 0 and leave the 500 in place, which matches canExtract being
        // false.
        if (storage.extractEnergy(100, false) != 0 || storage.getEnergyStored() != 500) {
            helper.fail("energy came back out");
        }
        // Offering Integer.MAX_VALUE fills the store to the brim. With capacity 24000 and 500
        // already stored, exactly 23500 must be accepted and the store must then read 24000. A
        // store with a different cap fails at least one of the three checks.
        int capacity = storage.getMaxEnergyStored();
        if (capacity != 24_000
                || storage.receiveEnergy(Integer.MAX_VALUE, false) != capacity - 500
                || storage.getEnergyStored() != capacity) {
            // Reports both numbers, because any of the three conditions can trigger this failure.
            helper.fail("capacity " + capacity + " stored " + storage.getEnergyStored());
        }
        // Reached only if no check above threw.
        helper.succeed();
    }

    /**
     * The pasture's item handler is extract-only: a simulated extract
     * mutates nothing, insertions are refused, and it is exposed only on the
     * bottom face.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void neoForgeSimulateDoesNotMutate(GameTestHelper helper) {
        // The fixture places the pasture and returns a position that is passed straight to the
        // level capability lookups below.
        BlockPos pos = CobblemonFixtures.placePasture(helper, new BlockPos(1, 2, 1));
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, pos);
        // The breeding state is reached through the pasture block entity. Writing into its eggs
        // list seeds the handler's contents without any breeding.
        PastureBreedingState state = PastureStateHolder.stateOf(pasture);
        ItemStack egg = new ItemStack(Items.EGG);
        // A copy goes into slot 0 so that egg stays an untouched reference for the comparisons
        // that follow.
        state.eggs.set(0, egg.copy());

        // Only DOWN is queried here; the UP check at the end covers the other side of the rule.
        IItemHandler handler = helper.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN);
        // Without a handler the test stops, because every remaining call goes through it.
        if (handler == null) {
            helper.fail("no item handler exposed below the pasture");
            return;
        }
        // Asks for one item with simulate true. The egg stack holds a single item, so the
        // simulated result must equal the whole egg.
        ItemStack simulated = handler.extractItem(0, 1, true);
        // ItemStack.matches compares item, count and components, so a simulated result with the
        // wrong count or data fails.
        if (!ItemStack.matches(simulated, egg)) {
            helper.fail("simulated extract returned " + simulated);
        }
        // The slot in the state itself must still match the egg. A simulation that handed out the
        // live stack and shrank it, or cleared the slot, fails here.
        if (!ItemStack.matches(state.eggs.get(0), egg)) {
            helper.fail("simulated extract mutated the pasture");
        }
        // insertItem returns what it could not take, so an empty return would mean the egg was
        // accepted.
        ItemStack leftover = handler.insertItem(0, egg.copy(), false);
        if (leftover.isEmpty()) {
            helper.fail("pasture handler accepted an insertion");
        }
        // A handler on the top face fails the test even though it would refuse insertions anyway.
        if (helper.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP) != null) {
            helper.fail("pasture handler must only be exposed on the bottom face");
        }
        helper.succeed();
    }

    /**
     * {@code replace} through an item handler never loses a stack: a refused
     * replacement leaves the slot untouched, a stack that was extracted but
     * could not be put back is returned as an orphan, and an ordinary swap
     * lands in the same slot.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void neoForgeHandlerReplaceNeverLoses(GameTestHelper helper) {
        // egg is the expected stack in every comparison below, so slots are filled with copies of
        // it rather than with egg itself.
        ItemStack egg = new ItemStack(Items.EGG);
        ItemStack stone = new ItemStack(Items.STONE);

        // Insert refused: nothing may be touched.
        ItemStackHandler picky = new ItemStackHandler(1) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // stack.is checks only the item type, so an egg passes whatever its count or
                // components.
                return stack.is(Items.EGG);
            }
        };
        picky.setStackInSlot(0, egg.copy());
        // handlerInventory wraps an IItemHandler in the view whose replace and takeOrphans calls
        // are under test.
        var pickyView = NeoForgeAutomationService.handlerInventory(picky);
        // Called with the slot, the stack expected there and the stack to put in. Stone is not
        // valid here, so the call must return false.
        if (pickyView.replace(0, egg, stone)) {
            helper.fail("an invalid replacement was accepted");
        }
        // After the refusal the slot must still hold the egg, so a replace that extracted before
        // checking validity fails here.
        if (!ItemStack.matches(picky.getStackInSlot(0), egg)) {
            helper.fail("the slot was touched");
        }
        // Same slot and expected stack, but with a valid egg as the replacement. This must
        // succeed, which shows the refusal above came from the item and not from a view that
        // refuses everything.
        if (!pickyView.replace(0, egg, egg.copy())) {
            helper.fail("a valid replacement was refused");
        }

        // A hostile handler: insert always refuses and extract empties the
        // slot. The extracted stack must come back through the orphans.
        final ItemStack[] held = { egg.copy() };
        IItemHandler hostile = new IItemHandler() {
            @Override
            public int getSlots() {
                return 1;
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                // Returns the held stack itself, not a copy, so a caller that changes it changes
                // the handler's slot.
                return held[0];
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                // Returning the whole stack means nothing was inserted, in every slot and for both
                // simulated and real calls.
                return stack;
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Returns a copy of the held stack whatever amount is requested. Only a real
                // extract empties the slot, so a simulation still sees the egg afterwards.
                ItemStack out = held[0].copy();
                if (!simulate) {
                    held[0] = ItemStack.EMPTY;
                }
                return out;
            }

            @Override
            public int getSlotLimit(int slot) {
                return 64;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Reports every item as valid, so the view cannot learn of the refusal in advance
                // through isItemValid; only the insert result shows it.
                return true;
            }
        };
        var hostileView = NeoForgeAutomationService.handlerInventory(hostile);
        // Stone is refused, and so is any attempt to put the egg back, since insertItem hands back
        // everything. After a real extract the egg is therefore neither in the slot nor accepted
        // by the handler.
        if (hostileView.replace(0, egg, stone)) {
            helper.fail("a refused replacement was reported as done");
        }
        // The size check in the next condition comes first, so orphans.get(0) is only reached when
        // the list holds exactly one stack, and that stack must equal the egg.
        var orphans = hostileView.takeOrphans();
        if (orphans.size() != 1 || !ItemStack.matches(orphans.get(0), egg)) {
            helper.fail("the original stack was lost instead of being returned: " + orphans);
        }
        // A second call must come back empty, so the first take drains the orphans and they cannot
        // be handed out twice.
        if (!hostileView.takeOrphans().isEmpty()) {
            helper.fail("orphans were handed out twice");
        }

        // Positive control: an ordinary swap lands in the same slot.
        ItemStackHandler plain = new ItemStackHandler(2);
        plain.setStackInSlot(1, egg.copy());
        // The RangedWrapper over slots 0 to 2 covers the whole handler; the empty braces make it
        // an anonymous subclass.
        IItemHandler raw = new net.neoforged.neoforge.items.wrapper.RangedWrapper(plain, 0, 2) {
        };
        // This forwarding handler implements only IItemHandler, and each method passes straight to
        // raw. The view therefore cannot set a slot directly and must move stacks with extractItem
        // and insertItem, the path named in the failure message.
        var plainView = NeoForgeAutomationService.handlerInventory(new IItemHandler() {
            @Override
            public int getSlots() {
                return raw.getSlots();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return raw.getStackInSlot(slot);
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return raw.insertItem(slot, stack, simulate);
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return raw.extractItem(slot, amount, simulate);
            }

            @Override
            public int getSlotLimit(int slot) {
                return raw.getSlotLimit(slot);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return raw.isItemValid(slot, stack);
            }
        });
        // All four must hold: replace reports success, slot 1 holds stone, slot 0 stays empty, and
        // no orphans are left.
        if (!plainView.replace(1, egg, stone)
                || !plain.getStackInSlot(1).is(Items.STONE)
                || !plain.getStackInSlot(0).isEmpty()
                || !plainView.takeOrphans().isEmpty()) {
            helper.fail("an ordinary swap through extract/insert did not land in the same slot");
        }
        helper.succeed();
    }

    /** Checks the Create egg attributes; passes at once when Create is not loaded. */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void createEggAttributes(GameTestHelper helper) {
        // Checked before CreateEggAttributeChecks is called, so the Create checks run only when
        // that mod is present; otherwise the test succeeds at once.
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }
        CreateEggAttributeChecks.run(helper);
    }

    /**
     * Legacy eggs placed in a Sophisticated Storage barrel, a readable one and
     * a locked one, stay unchanged, also across a save and load of the
     * storage block. Passes at once when the mod is not loaded.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void modStorageKeepsLegacyEggs(GameTestHelper helper) {
        // Without the storage mod the test succeeds at once and nothing below runs.
        if (!ModList.get().isLoaded("sophisticatedstorage")) {
            helper.succeed();
            return;
        }
        // relative feeds helper.setBlock, and pos feeds the level's capability and block entity
        // calls.
        BlockPos relative = new BlockPos(1, 2, 1);
        BlockPos pos = helper.absolutePos(relative);
        net.minecraft.server.level.ServerLevel level = helper.getLevel();
        // Looks the barrel up by its id in the block registry, so this class refers to no type
        // from the storage mod.
        var barrel = net.minecraft.core.registries.BuiltInRegistries.BLOCK.get(
                net.minecraft.resources.ResourceLocation.parse("sophisticatedstorage:barrel"));
        helper.setBlock(relative, barrel);
        // Queried from the top face. Fewer than two slots counts as no usable handler, because the
        // test needs slots 0 and 1.
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        if (handler == null || handler.getSlots() < 2) {
            helper.fail("the storage block exposes no item handler");
            return;
        }
        // Both fixtures come from the migration logic: a readable legacy egg built with eevee and
        // a locked one.
        ItemStack readable = MigrationGameTestLogic.plainLegacy("eevee");
        ItemStack locked = MigrationGameTestLogic.lockedLegacy();
        // Real inserts of copies, so that readable and locked stay the expected values. Any
        // remainder means the barrel refused an egg.
        if (!handler.insertItem(0, readable.copy(), false).isEmpty()
                || !handler.insertItem(1, locked.copy(), false).isEmpty()) {
            helper.fail("the storage block refused a legacy egg");
        }
        // Waits 120 of the 200 timeout ticks, so the stacks sit in storage through many server
        // ticks before they are checked. Everything after this must finish within the remaining 80
        // ticks.
        helper.runAfterDelay(120L, () -> {
            // Fetched again from the level, so the check reads whatever handler the block exposes
            // now.
            IItemHandler now = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
            // matches compares item, count and components, so any rewrite of a legacy egg's data
            // fails here, even one that keeps the item.
            if (!ItemStack.matches(now.getStackInSlot(0), readable)
                    || !ItemStack.matches(now.getStackInSlot(1), locked)) {
                helper.fail("legacy eggs in block storage changed: "
                        + now.getStackInSlot(0) + ", " + now.getStackInSlot(1));
            }
            RegistryAccess registries = level.registryAccess();
            // Serialises the barrel's block entity with full metadata, using the same registries
            // that the load call receives.
            CompoundTag saved = level.getBlockEntity(pos).saveWithFullMetadata(registries);
            // The block entity is removed and the block set to air with flag 18, which is
            // UPDATE_CLIENTS 2 plus UPDATE_KNOWN_SHAPE 16. The barrel placed next then starts with
            // a new block entity.
            level.removeBlockEntity(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 18);
            helper.setBlock(relative, barrel);
            // The new block entity is filled only from the saved tag, so the checks after it show
            // whether the legacy eggs survive serialisation, not just whether they stayed in
            // memory.
            level.getBlockEntity(pos).loadWithComponents(saved, registries);
            // Queried again, because the block entity behind the earlier handler was replaced.
            IItemHandler reloaded = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
            if (!ItemStack.matches(reloaded.getStackInSlot(0), readable)
                    || !ItemStack.matches(reloaded.getStackInSlot(1), locked)) {
                helper.fail("legacy eggs did not survive the storage block's save and load: "
                        + reloaded.getStackInSlot(0) + ", " + reloaded.getStackInSlot(1));
            }
            // Logs the handler's slot count after the reload, next to the fixed count of two eggs.
            Constants.LOG.info("[coexistence] Sophisticated Storage: 2 legacy eggs kept unchanged"
                    + " across {} slots and a save/load", reloaded.getSlots());
            // succeed is called inside the delayed task, so the test stays open until those 120
            // ticks have passed.
            helper.succeed();
        });
    }

    /**
     * First of five hooks-batch tests whose names start with hatchFact. All five forward to
     * HookViabilityGameTestLogic with 200 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void hatchFactAlphaMoves(GameTestHelper helper) {
        HookViabilityGameTestLogic.hatchFactAlphaMoves(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void hatchFactPostBookkeeping(GameTestHelper helper) {
        HookViabilityGameTestLogic.hatchFactPostBookkeeping(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void hatchFactCollectEvent(GameTestHelper helper) {
        HookViabilityGameTestLogic.hatchFactCollectEvent(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void hatchFactCustomProperty(GameTestHelper helper) {
        HookViabilityGameTestLogic.hatchFactCustomProperty(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hooks")
    public void hatchFactStoreFull(GameTestHelper helper) {
        HookViabilityGameTestLogic.hatchFactStoreFull(helper);
    }

    /**
     * Starts the egg batch. These two use 200 ticks; the egg tests further down get 400.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "egg")
    public void eggDataCodecRoundTrip(GameTestHelper helper) {
        EggGameTestLogic.eggDataCodecRoundTrip(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "egg")
    public void configKeyParity(GameTestHelper helper) {
        EggGameTestLogic.configKeyParity(helper);
    }

    /**
     * Starts the rules batch. These four use 200 ticks, and the later rules tests use 400.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "rules")
    public void speciesFactsBabies(GameTestHelper helper) {
        RulesGameTestLogic.speciesFactsBabies(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "rules")
    public void parentSnapshotOf(GameTestHelper helper) {
        RulesGameTestLogic.parentSnapshotOf(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "rules")
    public void neuteredPropertyForms(GameTestHelper helper) {
        RulesGameTestLogic.neuteredPropertyForms(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "rules")
    public void breedingDataLoaded(GameTestHelper helper) {
        RulesGameTestLogic.breedingDataLoaded(helper);
    }

    /**
     * The hatch tests from here to hatchUndecodableQuarantinesThenRecovers share the hatch batch
     * and a 200-tick limit. Hatch tests further down use 100, 200 or 400.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchStructuredEgg(GameTestHelper helper) {
        HatchGameTestLogic.hatchStructuredEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchLegacyStringEgg(GameTestHelper helper) {
        HatchGameTestLogic.hatchLegacyStringEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchRandomSpeciesEgg(GameTestHelper helper) {
        HatchGameTestLogic.hatchRandomSpeciesEgg(helper);
    }

    /**
     * Has 200 ticks in the hatch batch, while the similarly named cancelledHatchLeavesEgg further
     * down has only 100.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchCancelledKeepsEgg(GameTestHelper helper) {
        HatchGameTestLogic.hatchCancelledKeepsEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchUsesMutatedPreProperties(GameTestHelper helper) {
        HatchGameTestLogic.hatchUsesMutatedPreProperties(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchDeliveryFullKeepsEggNoPost(GameTestHelper helper) {
        HatchGameTestLogic.hatchDeliveryFullKeepsEggNoPost(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchPostBookkeepingExactlyOnce(GameTestHelper helper) {
        HatchGameTestLogic.hatchPostBookkeepingExactlyOnce(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchShinyCountExactlyOnce(GameTestHelper helper) {
        HatchGameTestLogic.hatchShinyCountExactlyOnce(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchParityDetails(GameTestHelper helper) {
        HatchGameTestLogic.hatchParityDetails(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchAlphaChanceBounds(GameTestHelper helper) {
        HatchGameTestLogic.hatchAlphaChanceBounds(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchUnknownMoveTolerated(GameTestHelper helper) {
        HatchGameTestLogic.hatchUnknownMoveTolerated(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchUndecodableQuarantinesThenRecovers(GameTestHelper helper) {
        HatchGameTestLogic.hatchUndecodableQuarantinesThenRecovers(helper);
    }

    /**
     * Starts the service batch. The tests up to inventoryIncubationAbilityBoost use 200 ticks, and
     * the three later service tests get 400.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void eggFactorySealedRoundTrip(GameTestHelper helper) {
        ServiceGameTestLogic.eggFactorySealedRoundTrip(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void eggFactoryRevealedWhenSecrecyOff(GameTestHelper helper) {
        ServiceGameTestLogic.eggFactoryRevealedWhenSecrecyOff(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void eggTimerNotRescaled(GameTestHelper helper) {
        ServiceGameTestLogic.eggTimerNotRescaled(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void eggProgressChangeOnly(GameTestHelper helper) {
        ServiceGameTestLogic.eggProgressChangeOnly(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void pokemonEggHasEggsTag(GameTestHelper helper) {
        ServiceGameTestLogic.pokemonEggHasEggsTag(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void incubationAdvanceArithmetic(GameTestHelper helper) {
        ServiceGameTestLogic.incubationAdvanceArithmetic(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void breedOffersEggToStubHost(GameTestHelper helper) {
        ServiceGameTestLogic.breedOffersEggToStubHost(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void eggCreatedDraftReplacementHonoured(GameTestHelper helper) {
        ServiceGameTestLogic.eggCreatedDraftReplacementHonoured(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void preBreedCancelPreventsEgg(GameTestHelper helper) {
        ServiceGameTestLogic.preBreedCancelPreventsEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void stubHostDaycareFlow(GameTestHelper helper) {
        ServiceGameTestLogic.stubHostDaycareFlow(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void inventoryIncubationCountsDown(GameTestHelper helper) {
        ServiceGameTestLogic.inventoryIncubationCountsDown(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "service")
    public void inventoryIncubationAbilityBoost(GameTestHelper helper) {
        ServiceGameTestLogic.inventoryIncubationAbilityBoost(helper);
    }

    /**
     * The command batch's 200-tick member; commandHatchRefusals joins the same batch with 400.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "command")
    public void commandsSmoke(GameTestHelper helper) {
        CommandGameTestLogic.commandsSmoke(helper);
    }

    /**
     * Pasture tests are spread through the file, but because they share one batch name they run
     * together wherever they appear.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void pastureStateGrowsNeverShrinks(GameTestHelper helper) {
        PastureGameTestLogic.pastureStateGrowsNeverShrinks(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void activeIndexCap(GameTestHelper helper) {
        PastureGameTestLogic.activeIndexCap(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void pastureBreedsEgg(GameTestHelper helper) {
        PastureGameTestLogic.pastureBreedsEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void pastureSchedulesWithinConfiguredRange(GameTestHelper helper) {
        PastureGameTestLogic.pastureSchedulesWithinConfiguredRange(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void pastureIdleDoesNotBackfill(GameTestHelper helper) {
        PastureGameTestLogic.pastureIdleDoesNotBackfill(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void pastureFullDoesNotBreed(GameTestHelper helper) {
        PastureGameTestLogic.pastureFullDoesNotBreed(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void pastureBreakDropsEggs(GameTestHelper helper) {
        PastureGameTestLogic.pastureBreakDropsEggs(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void breakDropsEggsOnce(GameTestHelper helper) {
        PastureGameTestLogic.breakDropsEggsOnce(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void pastureMirrorHerbTeaches(GameTestHelper helper) {
        PastureGameTestLogic.pastureMirrorHerbTeaches(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void pastureIgnoresStaleTether(GameTestHelper helper) {
        PastureGameTestLogic.pastureIgnoresStaleTether(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void collectEggGivesItem(GameTestHelper helper) {
        PastureGameTestLogic.collectEggGivesItem(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void toggleActivatesAndDeactivates(GameTestHelper helper) {
        PastureGameTestLogic.toggleActivatesAndDeactivates(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void toggleEnforcesCap(GameTestHelper helper) {
        PastureGameTestLogic.toggleEnforcesCap(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void breedableToggleOnlyForOwnOt(GameTestHelper helper) {
        PastureGameTestLogic.breedableToggleOnlyForOwnOt(helper);
    }

    /**
     * Alone in the pasture_hopper batch, so it never runs with the pasture batch or with
     * pastureHopperExtraction in hooks.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture_hopper")
    public void hopperBlockedWhenDisabled(GameTestHelper helper) {
        PastureGameTestLogic.hopperBlockedWhenDisabled(helper);
    }

    /**
     * Shares the incubator batch with neoForgeIncubatorEnergy above. Every incubator test uses 200
     * ticks except incubatorOverviewListsEggs, which has 400.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorAdvancesEgg(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorAdvancesEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorSpeedMultiplier(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorSpeedMultiplier(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorKeepsReadyEggs(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorKeepsReadyEggs(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorRejectsNonEgg(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorRejectsNonEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorHopperInsertAndExtract(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorHopperInsertAndExtract(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorComparator(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorComparator(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorDropsOnBreak(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorDropsOnBreak(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorMenuAcceptsOnlyEggs(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorMenuAcceptsOnlyEggs(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorOwnerOnlyGate(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorOwnerOnlyGate(helper);
    }

    /**
     * Alone in the incubator_automation batch, so it never shares a batch with the other incubator
     * tests.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator_automation")
    public void incubatorAutomationDisabled(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorAutomationDisabled(helper);
    }

    /**
     * Migration tests use 400 ticks, except containerReplaceRefusesOversize, which is the only one
     * with 200.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migrateRealEggs_2_4_0(GameTestHelper helper) {
        MigrationGameTestLogic.migrateRealEggs_2_4_0(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migrateRealEggs_2_3_0(GameTestHelper helper) {
        MigrationGameTestLogic.migrateRealEggs_2_3_0(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migrateRealEggs_2_2_1(GameTestHelper helper) {
        MigrationGameTestLogic.migrateRealEggs_2_2_1(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migratePlaintextComponentEgg(GameTestHelper helper) {
        MigrationGameTestLogic.migratePlaintextComponentEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migratePre200Egg(GameTestHelper helper) {
        MigrationGameTestLogic.migratePre200Egg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migrateRandomEgg(GameTestHelper helper) {
        MigrationGameTestLogic.migrateRandomEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migrateNoKeyLeavesStackIdentical(GameTestHelper helper) {
        MigrationGameTestLogic.migrateNoKeyLeavesStackIdentical(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migrateTwiceSameIdentity(GameTestHelper helper) {
        MigrationGameTestLogic.migrateTwiceSameIdentity(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migrateKeepsCustomName(GameTestHelper helper) {
        MigrationGameTestLogic.migrateKeepsCustomName(helper);
    }

    /**
     * First of the scan tests. The later ones appear further down the file and still run in this
     * migration batch.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void scanConvertsInventoryAndEnderChest(GameTestHelper helper) {
        MigrationGameTestLogic.scanConvertsInventoryAndEnderChest(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void scanConvertsNestedShulkerAndBundle(GameTestHelper helper) {
        MigrationGameTestLogic.scanConvertsNestedShulkerAndBundle(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void scanQuarantineCountedOnce(GameTestHelper helper) {
        MigrationGameTestLogic.scanQuarantineCountedOnce(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void scanBudgetResumes(GameTestHelper helper) {
        MigrationGameTestLogic.scanBudgetResumes(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migrationCommandsReport(GameTestHelper helper) {
        MigrationGameTestLogic.migrationCommandsReport(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void legacyPastureFixtureImports(GameTestHelper helper) {
        MigrationGameTestLogic.legacyPastureFixtureImports(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void legacyActivationAdopted(GameTestHelper helper) {
        MigrationGameTestLogic.legacyActivationAdopted(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void legacyPastureOverCapacityKept(GameTestHelper helper) {
        MigrationGameTestLogic.legacyPastureOverCapacityKept(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void legacyPastureQuarantinedEggStillCollectable(GameTestHelper helper) {
        MigrationGameTestLogic.legacyPastureQuarantinedEggStillCollectable(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void incubatorConvertsLegacyOnInsert(GameTestHelper helper) {
        MigrationGameTestLogic.incubatorConvertsLegacyOnInsert(helper);
    }

    /**
     * Registered between migration tests but in the hatch batch, so it runs with the hatch tests.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void sizeVariationsCoexistence(GameTestHelper helper) {
        HatchGameTestLogic.sizeVariationsCoexistence(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void scanSingleDeepContainerCompletes(GameTestHelper helper) {
        MigrationGameTestLogic.scanSingleDeepContainerCompletes(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void migrateOversizeLeavesStackIdentical(GameTestHelper helper) {
        MigrationGameTestLogic.migrateOversizeLeavesStackIdentical(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "hatch")
    public void hatchRecordsAspects(GameTestHelper helper) {
        HatchGameTestLogic.hatchRecordsAspects(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void scanWaitingEggsDoNotStarveLaterOnes(GameTestHelper helper) {
        MigrationGameTestLogic.scanWaitingEggsDoNotStarveLaterOnes(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void legacyPastureUnreadableEntryKept(GameTestHelper helper) {
        MigrationGameTestLogic.legacyPastureUnreadableEntryKept(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void pastureBlockAccessRoundTrip(GameTestHelper helper) {
        PastureGameTestLogic.pastureBlockAccessRoundTrip(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void collectEggCancelledKeepsEgg(GameTestHelper helper) {
        PastureGameTestLogic.collectEggCancelledKeepsEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void collectFromTopPartPasses(GameTestHelper helper) {
        PastureGameTestLogic.collectFromTopPartPasses(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void toggleRequiresLink(GameTestHelper helper) {
        PastureGameTestLogic.toggleRequiresLink(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void toggleDeniedWithoutPermission(GameTestHelper helper) {
        PastureGameTestLogic.toggleDeniedWithoutPermission(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "migration")
    public void backpackEggsConvert(GameTestHelper helper) {
        MigrationGameTestLogic.backpackEggsConvert(helper);
    }

    /**
     * The only migration test limited to 200 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "migration")
    public void containerReplaceRefusesOversize(GameTestHelper helper) {
        MigrationGameTestLogic.containerReplaceRefusesOversize(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorSlotLimit(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorSlotLimit(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorOverCapacityKeepsEggs(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorOverCapacityKeepsEggs(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "smoke")
    public void creativeTabAndEggTags(GameTestHelper helper) {
        SmokeGameTestLogic.creativeTabAndEggTags(helper);
    }

    /**
     * One of the two tests with the shortest limit in this class, 100 ticks;
     * cancelledHatchLeavesEgg just below is the other.
     */
    @GameTest(template = "empty", timeoutTicks = 100, batch = "smoke")
    public void eggRecipes(GameTestHelper helper) {
        SmokeGameTestLogic.eggRecipes(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 100, batch = "hatch")
    public void cancelledHatchLeavesEgg(GameTestHelper helper) {
        HatchGameTestLogic.cancelledHatchLeavesEgg(helper);
    }

    /**
     * The pasture tests from here through pastureOverviewReportsState use 400 ticks, twice the
     * limit of the earlier ones in this batch.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "pasture")
    public void pastureBanksTimeWhileFull(GameTestHelper helper) {
        PastureGameTestLogic.pastureBanksTimeWhileFull(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "pasture")
    public void pastureCatchesUpAfterUnload(GameTestHelper helper) {
        PastureGameTestLogic.pastureCatchesUpAfterUnload(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "pasture")
    public void pastureBankIsCapped(GameTestHelper helper) {
        PastureGameTestLogic.pastureBankIsCapped(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "hatch")
    public void hatchEggMovesKeptInOrder(GameTestHelper helper) {
        HatchGameTestLogic.hatchEggMovesKeptInOrder(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "pasture")
    public void pastureOverviewReportsState(GameTestHelper helper) {
        PastureGameTestLogic.pastureOverviewReportsState(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "incubator")
    public void incubatorOverviewListsEggs(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorOverviewListsEggs(helper);
    }

    /**
     * Back to 200 ticks, unlike the 400-tick pasture tests just before it.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "pasture")
    public void activeIndexDuplicateRecordsMerge(GameTestHelper helper) {
        PastureGameTestLogic.activeIndexDuplicateRecordsMerge(helper);
    }

    /**
     * Uses the playersync batch, while sterilePropertyWaitsForPlayerSync further down uses
     * playersyncgate. The two PlayerSyncGateGameTestLogic tests therefore run in different
     * batches.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "playersync")
    public void nothingChangesUntilPlayerSyncRestoredThePlayer(GameTestHelper helper) {
        PlayerSyncGateGameTestLogic.nothingChangesUntilPlayerSyncRestoredThePlayer(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "service")
    public void eggNameMarkers(GameTestHelper helper) {
        ServiceGameTestLogic.eggNameMarkers(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "service")
    public void eggTooltipReadsPropertyStrings(GameTestHelper helper) {
        ServiceGameTestLogic.eggTooltipReadsPropertyStrings(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "service")
    public void eggFilterTraits(GameTestHelper helper) {
        ServiceGameTestLogic.eggFilterTraits(helper);
    }

    /**
     * These incubator energy tests forward to shared logic with 200 ticks; the NeoForge capability
     * side of energy is checked separately by neoForgeIncubatorEnergy.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorEnergyStopsAndStarts(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorEnergyStopsAndStarts(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorEnergyPaidPerEgg(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorEnergyPaidPerEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorEnergyIdleDrawsNothing(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorEnergyIdleDrawsNothing(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorReadyEggNeedsNoPower(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorReadyEggNeedsNoPower(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorEnergySurvivesSaveAndLoad(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorEnergySurvivesSaveAndLoad(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void incubatorMenuShowsEnergy(GameTestHelper helper) {
        IncubatorGameTestLogic.incubatorMenuShowsEnergy(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 200, batch = "incubator")
    public void carriedEggsWaitForIncubator(GameTestHelper helper) {
        IncubatorGameTestLogic.carriedEggsWaitForIncubator(helper);
    }

    /**
     * The later egg tests, starting here, get 400 ticks, twice the limit of the two egg tests near
     * the top.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "egg")
    public void eggPayloadSchemaCompatibility(GameTestHelper helper) {
        EggGameTestLogic.eggPayloadSchemaCompatibility(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "rules")
    public void connectedPlayerIdentity(GameTestHelper helper) {
        RulesGameTestLogic.connectedPlayerIdentity(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egg")
    public void eggMarksRoundTrip(GameTestHelper helper) {
        EggGameTestLogic.eggMarksRoundTrip(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egg")
    public void eggProvenanceSealedRoundTrip(GameTestHelper helper) {
        EggGameTestLogic.eggProvenanceSealedRoundTrip(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egg")
    public void eggStandingOfExistingEggs(GameTestHelper helper) {
        EggGameTestLogic.eggStandingOfExistingEggs(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egg")
    public void eggStackRoundTrip(GameTestHelper helper) {
        EggGameTestLogic.eggStackRoundTrip(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "rules")
    public void sterilePersists(GameTestHelper helper) {
        RulesGameTestLogic.sterilePersists(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "rules")
    public void sterilePropertyForms(GameTestHelper helper) {
        RulesGameTestLogic.sterilePropertyForms(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "playersyncgate")
    public void sterilePropertyWaitsForPlayerSync(GameTestHelper helper) {
        PlayerSyncGateGameTestLogic.sterilePropertyWaitsForPlayerSync(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "rules")
    public void sterileMarkNotifiesStore(GameTestHelper helper) {
        RulesGameTestLogic.sterileMarkNotifiesStore(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egg")
    public void eggCodecReadQuota(GameTestHelper helper) {
        EggGameTestLogic.eggCodecReadQuota(helper);
    }

    /**
     * Hatch tests from here through hatchReentrancyRefused get 400 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "hatch")
    public void hatchGuardRefusals(GameTestHelper helper) {
        HatchGameTestLogic.hatchGuardRefusals(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "hatch")
    public void hatchOwnedAndReleasedEggs(GameTestHelper helper) {
        HatchGameTestLogic.hatchOwnedAndReleasedEggs(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "hatch")
    public void hatchAppliesEggSterility(GameTestHelper helper) {
        HatchGameTestLogic.hatchAppliesEggSterility(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "hatch")
    public void forceHatchIgnoresOwnerAndTime(GameTestHelper helper) {
        HatchGameTestLogic.forceHatchIgnoresOwnerAndTime(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "hatch")
    public void hatchTargetChanged(GameTestHelper helper) {
        HatchGameTestLogic.hatchTargetChanged(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "hatch")
    public void hatchQuarantineTransitions(GameTestHelper helper) {
        HatchGameTestLogic.hatchQuarantineTransitions(helper);
    }

    /**
     * Joins the command batch with twice the limit of commandsSmoke.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "command")
    public void commandHatchRefusals(GameTestHelper helper) {
        CommandGameTestLogic.commandHatchRefusals(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "hatch")
    public void hatchReentrancyRefused(GameTestHelper helper) {
        HatchGameTestLogic.hatchReentrancyRefused(helper);
    }

    /**
     * Every test in the egguse batch uses 400 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggUseBulkHatch(GameTestHelper helper) {
        EggUseGameTestLogic.eggUseBulkHatch(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggUseRefusals(GameTestHelper helper) {
        EggUseGameTestLogic.eggUseRefusals(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggUseHatchesReadyEgg(GameTestHelper helper) {
        EggUseGameTestLogic.eggUseHatchesReadyEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggUseListenerSafety(GameTestHelper helper) {
        EggUseGameTestLogic.eggUseListenerSafety(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggUseResultIsConsuming(GameTestHelper helper) {
        EggUseGameTestLogic.eggUseResultIsConsuming(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggTooltipHatchPermission(GameTestHelper helper) {
        EggUseGameTestLogic.eggTooltipHatchPermission(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggUseOnPokemonIsConsumed(GameTestHelper helper) {
        EggUseGameTestLogic.eggUseOnPokemonIsConsumed(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggUseLangKeysExist(GameTestHelper helper) {
        EggUseGameTestLogic.eggUseLangKeysExist(helper);
    }

    /**
     * A pasture-batch test placed among the egguse ones; it still runs with the pasture batch.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "pasture")
    public void pastureCollectWithOffhandEgg(GameTestHelper helper) {
        PastureGameTestLogic.pastureCollectWithOffhandEgg(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggUseFeedbackMessages(GameTestHelper helper) {
        EggUseGameTestLogic.eggUseFeedbackMessages(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggReadyPrompt(GameTestHelper helper) {
        EggUseGameTestLogic.eggReadyPrompt(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "egguse")
    public void eggsNeverHatchByThemselves(GameTestHelper helper) {
        EggUseGameTestLogic.eggsNeverHatchByThemselves(helper);
    }

    /**
     * Starts the eggownership batch. All its tests use 400 ticks except
     * ownedEggKeepsOwnerWhenMoved, which has 200.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "eggownership")
    public void bredEggBelongsToDamsTrainer(GameTestHelper helper) {
        EggOwnershipGameTestLogic.bredEggBelongsToDamsTrainer(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "eggownership")
    public void bredEggOwnerSurvivesListeners(GameTestHelper helper) {
        EggOwnershipGameTestLogic.bredEggOwnerSurvivesListeners(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "eggownership")
    public void twoDittoEggOwnerIsOrderIndependent(GameTestHelper helper) {
        EggOwnershipGameTestLogic.twoDittoEggOwnerIsOrderIndependent(helper);
    }

    /**
     * The only eggownership test with 200 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 200, batch = "eggownership")
    public void ownedEggKeepsOwnerWhenMoved(GameTestHelper helper) {
        EggOwnershipGameTestLogic.ownedEggKeepsOwnerWhenMoved(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "eggownership")
    public void crackPolicy(GameTestHelper helper) {
        EggOwnershipGameTestLogic.crackPolicy(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "eggownership")
    public void crackedEggHatchesForAnyone(GameTestHelper helper) {
        EggOwnershipGameTestLogic.crackedEggHatchesForAnyone(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "eggownership")
    public void releaseCommand(GameTestHelper helper) {
        EggOwnershipGameTestLogic.releaseCommand(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "eggownership")
    public void eggToolClick(GameTestHelper helper) {
        EggOwnershipGameTestLogic.eggToolClick(helper);
    }

    /**
     * Each of the seven sterility-batch tests forwards to SterilityGameTestLogic with 400 ticks.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "sterility")
    public void sterileParentsFormNoPair(GameTestHelper helper) {
        SterilityGameTestLogic.sterileParentsFormNoPair(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "sterility")
    public void sterilisePolicy(GameTestHelper helper) {
        SterilityGameTestLogic.sterilisePolicy(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "sterility")
    public void sterileEggHatchesSterile(GameTestHelper helper) {
        SterilityGameTestLogic.sterileEggHatchesSterile(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "sterility")
    public void eggSterilizerClick(GameTestHelper helper) {
        SterilityGameTestLogic.eggSterilizerClick(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "sterility")
    public void pokemonSterilisation(GameTestHelper helper) {
        SterilityGameTestLogic.pokemonSterilisation(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "sterility")
    public void sterilizePacketHandler(GameTestHelper helper) {
        SterilityGameTestLogic.sterilizePacketHandler(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "sterility")
    public void protocolTwoPayloads(GameTestHelper helper) {
        SterilityGameTestLogic.protocolTwoPayloads(helper);
    }

    /**
     * Placed after the sterility tests, this one and the next still run in the eggownership batch.
     */
    @GameTest(template = "empty", timeoutTicks = 400, batch = "eggownership")
    public void pastureReloadNamesTheRightTrainer(GameTestHelper helper) {
        EggOwnershipGameTestLogic.pastureReloadNamesTheRightTrainer(helper);
    }

    @GameTest(template = "empty", timeoutTicks = 400, batch = "eggownership")
    public void refusalNamesTheSealedOwner(GameTestHelper helper) {
        EggOwnershipGameTestLogic.refusalNamesTheSealedOwner(helper);
    }

}
