// Stand-in for Team Reborn Energy's EnergyStorage: an energy store moved into and out of inside a
// transfer transaction, and the lookup of blocks' energy stores by side.
package team.reborn.energy.api;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_2350;
import net.minecraft.class_2960;

public interface EnergyStorage {
    BlockApiLookup<EnergyStorage, class_2350> SIDED =
            BlockApiLookup.get(class_2960.method_60655("team_reborn_energy", "sided_energy"), EnergyStorage.class, class_2350.class);

    /** Inserts up to maxAmount; returns how much went in. */
    long insert(long maxAmount, TransactionContext transaction);

    default boolean supportsExtraction() {
        return true;
    }

    /** Extracts up to maxAmount; returns how much came out. */
    long extract(long maxAmount, TransactionContext transaction);

    long getAmount();

    long getCapacity();
}
