// Stand-in for Fabric API's ServerConfigurationConnectionEvents: fired by the server as a joining client
// enters the configuration phase.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_8610;
import net.minecraft.server.MinecraftServer;

public final class ServerConfigurationConnectionEvents {
    public static final Event<Configure> BEFORE_CONFIGURE = new Event<>(Configure.class, listeners -> (handler, server) -> {
        for (Configure l : listeners) l.onSendConfiguration(handler, server);
    });

    private ServerConfigurationConnectionEvents() {
    }

    @FunctionalInterface
    public interface Configure {
        void onSendConfiguration(class_8610 handler, MinecraftServer server);
    }
}
