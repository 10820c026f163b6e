// Stand-in for Fabric API's ClientConfigurationNetworking: the client's receivers of configuration-phase
// payloads, keyed by payload id; the host tells the server these ids when the client joins.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;

public final class ClientConfigurationNetworking {
    private static final Map<class_2960, ConfigurationPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientConfigurationNetworking() {
    }

    /** False when a receiver for this id exists already; the type must be registered for configuration S2C. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, ConfigurationPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.configurationS2C().get(type.comp_2242()) == null) {
            throw new IllegalArgumentException("No payload type " + type.comp_2242() + " is registered for configuration S2C");
        }
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static Set<class_2960> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** Host: hands a configuration payload from the server to its receiver; false without one. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_8710 payload) {
        ConfigurationPayloadHandler<class_8710> handler = (ConfigurationPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler == null) return false;
        handler.receive(payload, new Context());
        return true;
    }

    @FunctionalInterface
    public interface ConfigurationPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context() {
    }
}
