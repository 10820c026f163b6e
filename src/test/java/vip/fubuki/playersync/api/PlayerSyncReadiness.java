// Stand-in for PlayerSync's readiness API, written from how the mod looks it up (compat/PlayerSyncGate):
// a player is authoritative once PlayerSync has loaded the player's synced data.
package vip.fubuki.playersync.api;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class PlayerSyncReadiness {
    /** Players whose synced data is still loading. */
    public static final Set<UUID> LOADING = ConcurrentHashMap.newKeySet();

    private PlayerSyncReadiness() {
    }

    public static boolean isAuthoritative(class_3222 player) {
        return !LOADING.contains(player.method_5667());
    }
}
