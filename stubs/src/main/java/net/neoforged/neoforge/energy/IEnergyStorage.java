// Stand-in for NeoForge's IEnergyStorage: an energy buffer that cables push into and pull from.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** The amount accepted (or that would be, when simulating). */
    int receiveEnergy(int toReceive, boolean simulate);

    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
