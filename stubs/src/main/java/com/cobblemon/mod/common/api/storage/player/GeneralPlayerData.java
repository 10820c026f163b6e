// Stand-in for Cobblemon's GeneralPlayerData: per-player data, here its advancement counters.
package com.cobblemon.mod.common.api.storage.player;

import java.util.UUID;

public class GeneralPlayerData {
    private final UUID uuid;
    private final PlayerAdvancementData advancementData = new PlayerAdvancementData();

    public GeneralPlayerData(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public PlayerAdvancementData getAdvancementData() {
        return advancementData;
    }
}
