// Stand-in for Cobblemon's Cobblemon object: storage, player data and config, and the registration of
// Cobblemon's blocks, block entities and items (initialize(), which the stand-in loader calls before the mods,
// after the mixins are in place).
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreManager;
import com.cobblemon.mod.common.config.CobblemonConfig;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    public static final String MODID = "cobblemon";
    public static final String VERSION = "1.6.1";

    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final PlayerInstancedDataStoreManager playerDataManager = new PlayerInstancedDataStoreManager();
    private final CobblemonConfig config = new CobblemonConfig();

    private Cobblemon() {
    }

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
