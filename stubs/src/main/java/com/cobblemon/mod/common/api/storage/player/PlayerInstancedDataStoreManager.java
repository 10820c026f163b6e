// Stand-in for Cobblemon's PlayerInstancedDataStoreManager: per-player data, kept in memory.
package com.cobblemon.mod.common.api.storage.player;

import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_3222;

public class PlayerInstancedDataStoreManager {
    private final Map<UUID, GeneralPlayerData> general = new ConcurrentHashMap<>();
    private final PokedexManager pokedex = new PokedexManager();

    public GeneralPlayerData getGenericData(class_3222 player) {
        return general.computeIfAbsent(player.method_5667(), GeneralPlayerData::new);
    }

    /**
     * One Pokédex is shared by all players here; Cobblemon keeps one per player.
     */
    public PokedexManager getPokedexData(class_3222 player) {
        return pokedex;
    }

    public void saveSingle(GeneralPlayerData data, PlayerInstancedDataStoreType type) {
        general.put(data.getUuid(), data);
    }
}
