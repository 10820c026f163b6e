/*
 * Adapts the incubator's energy to an insert-only Fabric energy storage whose changes join the
 * transaction: insert saves the raw value as a snapshot before raising it, an aborted transaction
 * puts that raw value back, and only the final commit marks the energy changed.
 */
package net.galvalor.brecher_breeding.platform;

import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.galvalor.brecher_breeding.block.entity.IncubatorEnergy;

import team.reborn.energy.api.EnergyStorage;

/**
 * The incubator's energy adapter on Fabric ({@link SnapshotParticipant}:
 * transfers roll back with the transaction). Insert-only: extraction is not
 * supported and always moves nothing.
 */
@SuppressWarnings("UnstableApiUsage")
final class FabricIncubatorEnergy extends SnapshotParticipant<Integer> implements EnergyStorage {
    private final IncubatorEnergy energy;

    FabricIncubatorEnergy(final IncubatorEnergy energy) {
        this.energy = energy;
    }

    @Override
    public long insert(final long maxAmount, final TransactionContext transaction) {
        StoragePreconditions.notNegative(maxAmount);
        // The request is capped to int range, so 5,000,000,000 becomes 2,147,483,647; receive is
        // called with true and the accepted amount is then applied here through restore.
        final int accepted = energy.receive((int) Math.min(maxAmount, Integer.MAX_VALUE), true);
        if (accepted > 0) {
            // The snapshot must be taken before restore changes the raw value, or a rollback would
            // keep the inserted energy.
            updateSnapshots(transaction);
            energy.restore(energy.raw() + accepted);
        }
        return accepted;
    }

    @Override
    public boolean supportsExtraction() {
        return false;
    }

    @Override
    public long extract(final long maxAmount, final TransactionContext transaction) {
        return 0;
    }

    @Override
    public long getAmount() {
        return energy.stored();
    }

    @Override
    public long getCapacity() {
        return energy.capacity();
    }

    @Override
    protected Integer createSnapshot() {
        return energy.raw();
    }

    @Override
    protected void readSnapshot(final Integer snapshot) {
        energy.restore(snapshot);
    }

    @Override
    protected void onFinalCommit() {
        // Marking the change only on the final commit means nothing is flagged for a transfer that
        // later rolls back.
        energy.markChanged();
    }
}
