// Stand-in for Cobblemon's PlayerInstancedDataStoreType: names one kind of per-player data.
package com.cobblemon.mod.common.api.storage.player;

public record PlayerInstancedDataStoreType(String id) {
}
