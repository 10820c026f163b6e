// Stand-in for Cobblemon's PastureLinkManager: one link per player, valid while the player stays near the pasture.
package com.cobblemon.mod.common.api.pasture;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_3222;

public final class PastureLinkManager {
    public static final PastureLinkManager INSTANCE = new PastureLinkManager();
    public static final double MAX_DISTANCE = 10.0;
    private final Map<UUID, PastureLink> links = new ConcurrentHashMap<>();

    private PastureLinkManager() {
    }

    public Map<UUID, PastureLink> getLinks() {
        return links;
    }

    public static void createLink(UUID playerId, PastureLink link) {
        INSTANCE.links.put(playerId, link);
    }

    /** The player's link, or null; a link the player has walked away from is dropped. */
    public static PastureLink getLinkByPlayer(class_3222 player) {
        PastureLink link = INSTANCE.links.get(player.method_5667());
        if (link == null) return null;
        double dx = player.method_23317() - (link.getPos().method_10263() + 0.5);
        double dy = player.method_23318() - (link.getPos().method_10264() + 0.5);
        double dz = player.method_23321() - (link.getPos().method_10260() + 0.5);
        if (!player.method_51469().method_27983().method_29177().equals(link.getDimension())
                || dx * dx + dy * dy + dz * dz > MAX_DISTANCE * MAX_DISTANCE) {
            INSTANCE.links.remove(player.method_5667(), link);
            return null;
        }
        return link;
    }
}
