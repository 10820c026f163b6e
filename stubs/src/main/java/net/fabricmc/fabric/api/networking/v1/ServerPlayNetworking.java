// Stand-in for Fabric API's ServerPlayNetworking: the server's receivers of play payloads, keyed by
// payload id, and sending to a player through the link the host plugged in for its network handler.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.impl.networking.NetworkLinks;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    /** False when a receiver for this id exists already; the type must be registered for play C2S. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playC2S().get(type.comp_2242()) == null) {
            throw new IllegalArgumentException("No payload type " + type.comp_2242() + " is registered for play C2S");
        }
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** Removes the receiver of this id and returns it; null when there was none. */
    public static PlayPayloadHandler<?> unregisterGlobalReceiver(class_2960 id) {
        return RECEIVERS.remove(id);
    }

    public static Set<class_2960> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    public static void send(class_3222 player, class_8710 payload) {
        NetworkLinks.Link link = NetworkLinks.of(player.field_13987);
        if (link == null) throw new IllegalStateException("No connection is linked for " + player);
        link.sendPacket(payload);
    }

    /** Host: hands a payload that came from the player's client (read back from its bytes) to its receiver; false without one. */
    @SuppressWarnings("unchecked")
    public static boolean receive(MinecraftServer server, class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler == null) return false;
        handler.receive(payload, new Context(server, player));
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }
}
