// Stand-in for Fabric API's ServerConfigurationNetworking: whether a configuring client can receive a
// payload, as the link the host plugged in for its handler reports.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.NetworkLinks;
import net.minecraft.class_8610;
import net.minecraft.class_8710;

public final class ServerConfigurationNetworking {
    private ServerConfigurationNetworking() {
    }

    public static boolean canSend(class_8610 handler, class_8710.class_9154<?> type) {
        NetworkLinks.Link link = NetworkLinks.of(handler);
        return link != null && link.remoteReceivers().contains(type.comp_2242());
    }
}
