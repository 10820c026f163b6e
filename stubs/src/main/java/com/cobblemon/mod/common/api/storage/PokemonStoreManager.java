// Stand-in for Cobblemon's PokemonStoreManager: each player's party and PC, kept in memory by player UUID
// for the world folder of the server that last used them (a player in another world starts from empty stores).
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new ConcurrentHashMap<>();
    private final Map<UUID, PCStore> pcs = new ConcurrentHashMap<>();
    private volatile MinecraftServer server;
    private Path world;

    public PlayerPartyStore getParty(class_3222 player) {
        use(player.field_13995);
        return getParty(player.method_5667());
    }

    public PlayerPartyStore getParty(UUID playerId) {
        return parties.computeIfAbsent(playerId, PlayerPartyStore::new);
    }

    public PCStore getPC(class_3222 player) {
        use(player.field_13995);
        return getPC(player.method_5667());
    }

    /** A player's PC; the PC's own UUID is the player's. */
    public PCStore getPC(UUID playerId) {
        return pcs.computeIfAbsent(playerId, PCStore::new);
    }

    private synchronized void use(MinecraftServer current) {
        Path folder = current.method_27050(class_5218.field_24188);
        if (!folder.equals(world)) {
            parties.clear();
            pcs.clear();
            world = folder;
        }
        server = current;
    }

    /** The connected player with that UUID on the server the stores were last used from, or null. */
    public class_3222 onlinePlayer(UUID playerId) {
        MinecraftServer current = server;
        return current == null ? null : current.method_3760().method_14602(playerId);
    }
}
