// Stand-in plumbing for Fabric API's networking (not part of its API): the host plugs one end of each
// in-process connection in here; the networking classes send through it and read what the other side
// can receive.
package net.fabricmc.fabric.impl.networking;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.jetbrains.annotations.Nullable;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2960;

public final class NetworkLinks {
    /** One end of a connection, made by the host: it carries payloads to the other side as bytes. */
    public interface Link extends PacketSender {
        /** The payload ids that the other side has receivers for in the current phase. */
        Set<class_2960> remoteReceivers();
    }

    private static final Map<Object, Link> SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    private static volatile @Nullable Link client;

    private NetworkLinks() {
    }

    /** Server side: plugs in the link behind a network handler (a player's play handler, a configuring handler). */
    public static void link(Object handler, Link link) {
        SERVER.put(handler, link);
    }

    public static void unlink(Object handler) {
        SERVER.remove(handler);
    }

    public static @Nullable Link of(Object handler) {
        return SERVER.get(handler);
    }

    /** Client side: the in-process client's play connection, null while it is not connected. */
    public static void setClient(@Nullable Link link) {
        client = link;
    }

    public static @Nullable Link client() {
        return client;
    }
}
