package net.galvalor.brecher_breeding.platform;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Loader boundary for the item-automation shims.
 */
public interface IAutomationService {
    /** Registration of item-storage exposure on the current loader. */
    void registerPastureExtraction();

    /**
     * A nested stack inventory reachable from a carried item, or empty when
     * this loader treats the item as opaque.
     */
    Optional<NestedInventory> nestedInventory(class_1799 carried);

    /**
     * Inventories worn by the player that automation may draw from; empty
     * when there are none.
     */
    List<NestedInventory> wornInventories(class_3222 player);
}
