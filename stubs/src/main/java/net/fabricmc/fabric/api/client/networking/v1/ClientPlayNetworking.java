// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers of play payloads, keyed by
// payload id, and sending to the server through the client link the host plugged in.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.impl.networking.NetworkLinks;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    /** False when a receiver for this id exists already; the type must be registered for play S2C. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playS2C().get(type.comp_2242()) == null) {
            throw new IllegalArgumentException("No payload type " + type.comp_2242() + " is registered for play S2C");
        }
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static Set<class_2960> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** The payload ids the connected server receives; empty while not connected. */
    public static Set<class_2960> getSendable() {
        NetworkLinks.Link link = NetworkLinks.client();
        return link == null ? Set.of() : Set.copyOf(link.remoteReceivers());
    }

    public static void send(class_8710 payload) {
        NetworkLinks.Link link = NetworkLinks.client();
        if (link == null) throw new IllegalStateException("Cannot send a payload while not connected to a server");
        link.sendPacket(payload);
    }

    /** Host: hands a payload that came from the server (read back from its bytes) to its receiver; false without one. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_310 client, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler == null) return false;
        handler.receive(payload, new Context(client));
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
