// Stand-in for Cobblemon's Cobblemon object: storage, player data, config; initialize() registers its content.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreManager;
import com.cobblemon.mod.common.config.CobblemonConfig;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    /** The version the stand-in loaders report for the cobblemon mod. */
    public static final String VERSION = "1.6.1";

    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final PlayerInstancedDataStoreManager playerDataManager = new PlayerInstancedDataStoreManager();
    private final CobblemonConfig config = new CobblemonConfig();

    private Cobblemon() {
    }

    /** Registers Cobblemon's blocks, block entities and items; the stand-in loader calls it once the mixins are in place. */
    public void initialize() {
        PokemonSpecies.INSTANCE.ensureLoaded();
        CobblemonBlocks.PASTURE.getClass();
        CobblemonBlockEntities.PASTURE.getClass();
        CobblemonItems.PASTURE.getClass();
    }

    public PokemonStoreManager getStorage() {
        return storage;
    }

    public PlayerInstancedDataStoreManager getPlayerDataManager() {
        return playerDataManager;
    }

    public CobblemonConfig getConfig() {
        return config;
    }
}
