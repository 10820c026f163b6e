// Stand-in for Fabric API's ClientPlayConnectionEvents: fired by the client when it has joined a server's
// play phase and when it leaves it.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(Join.class, listeners -> (handler, sender, client) -> {
        for (Join l : listeners) l.onPlayReady(handler, sender, client);
    });

    public static final Event<Disconnect> DISCONNECT = new Event<>(Disconnect.class, listeners -> (handler, client) -> {
        for (Disconnect l : listeners) l.onPlayDisconnect(handler, client);
    });

    private ClientPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_634 handler, PacketSender sender, class_310 client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
