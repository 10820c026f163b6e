// Stand-in for Cobblemon's CobblemonConfig: the settings the mod reads.
package com.cobblemon.mod.common.config;

/**
 * Fixed here; Cobblemon loads these settings from its config file.
 */
public class CobblemonConfig {
    private float shinyRate = 8192f;
    private int pastureBlockUpdateTicks = 40;
    private int maxPokemonPerPasture = 16;
    private float pastureMaxWanderDistance = 8f;

    public float getShinyRate() {
        return shinyRate;
    }

    public int getPastureBlockUpdateTicks() {
        return pastureBlockUpdateTicks;
    }

    public int getMaxPokemonPerPasture() {
        return maxPokemonPerPasture;
    }

    public float getPastureMaxWanderDistance() {
        return pastureMaxWanderDistance;
    }
}
