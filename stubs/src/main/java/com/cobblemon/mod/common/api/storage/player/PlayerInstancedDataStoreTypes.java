// Stand-in for Cobblemon's PlayerInstancedDataStoreTypes.
package com.cobblemon.mod.common.api.storage.player;

public final class PlayerInstancedDataStoreTypes {
    public static final PlayerInstancedDataStoreTypes INSTANCE = new PlayerInstancedDataStoreTypes();
    private final PlayerInstancedDataStoreType general = new PlayerInstancedDataStoreType("general");

    private PlayerInstancedDataStoreTypes() {
    }

    public PlayerInstancedDataStoreType getGENERAL() {
        return general;
    }
}
