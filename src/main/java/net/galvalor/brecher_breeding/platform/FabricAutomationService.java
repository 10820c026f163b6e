package net.galvalor.brecher_breeding.platform;

import com.cobblemon.mod.common.CobblemonBlockEntities;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.pasture.PastureEggExtraction;
import net.galvalor.brecher_breeding.registry.ModRegistries;

import team.reborn.energy.api.EnergyStorage;

/**
 * Fabric {@link IAutomationService}: pasture egg extraction registers the
 * Fabric item-transfer API on the pasture's BOTTOM face via
 * {@link FabricPastureStorage}. Nested and worn inventories are not exposed
 * on Fabric.
 */
@SuppressWarnings("UnstableApiUsage")
public final class FabricAutomationService implements IAutomationService {
    /**
     * Only the bottom face exposes storage, and only while extraction is enabled for that entity.
     * Otherwise null is returned and no storage exists on that side.
     */
    @Override
    public void registerPastureExtraction() {
        // Gated per block entity by PastureEggExtraction.enabled(entity).
        ItemStorage.SIDED.registerForBlockEntity((pasture, direction) ->
                        direction == class_2350.field_11033
                                && PastureEggExtraction.enabled(pasture)
                                ? FabricPastureStorage.of(pasture) : null,
                CobblemonBlockEntities.PASTURE);

        // Incubator: item storage on every real side (none for a null side),
        // energy storage only while the incubator requires energy.
        ItemStorage.SIDED.registerForBlockEntity((incubator, direction) -> direction == null
                        ? Storage.empty()
                        : InventoryStorage.of(incubator, direction),
                ModRegistries.INCUBATOR_BLOCK_ENTITY.get());
        // energyRequired() is checked on each lookup. When it is false, null is returned and no
        // energy storage is exposed.
        EnergyStorage.SIDED.registerForBlockEntity((incubator, direction) ->
                        incubator.energyRequired()
                                ? incubator.energy().adapter(FabricIncubatorEnergy::new) : null,
                ModRegistries.INCUBATOR_BLOCK_ENTITY.get());
    }

    /**
     * Every carried item is opaque here; the result is always empty.
     */
    @Override
    public Optional<NestedInventory> nestedInventory(final class_1799 carried) {
        // Carried items are treated as opaque on Fabric.
        return Optional.empty();
    }

    @Override
    public List<NestedInventory> wornInventories(final class_3222 player) {
        // No worn inventories on Fabric.
        return List.of();
    }
}
