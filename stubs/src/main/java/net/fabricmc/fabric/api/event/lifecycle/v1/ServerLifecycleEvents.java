// Stand-in for Fabric API's ServerLifecycleEvents: fired by the server as it starts and after it stopped.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Holds only two events, while Fabric API's ServerLifecycleEvents also offers SERVER_STARTED,
 * SERVER_STOPPING and others.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(ServerStarting.class, listeners -> server -> {
        for (ServerStarting l : listeners) l.onServerStarting(server);
    });

    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(ServerStopped.class, listeners -> server -> {
        for (ServerStopped l : listeners) l.onServerStopped(server);
    });

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
