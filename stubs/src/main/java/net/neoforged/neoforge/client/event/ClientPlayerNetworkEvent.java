// Stand-in for NeoForge's ClientPlayerNetworkEvent (game bus, client): the local player's connection changed.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client left the server it was connected to. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
