// Stand-in for NeoForge's PayloadRegistrar: records each play payload's direction, codec, handler and version.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<class_2960, Registration<?>> REGISTERED = new ConcurrentHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends class_8710> PayloadRegistrar playToServer(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, true, version));
    }

    public <T extends class_8710> PayloadRegistrar playToClient(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, false, version));
    }

    private PayloadRegistrar add(Registration<?> registration) {
        if (REGISTERED.putIfAbsent(registration.type().comp_2242(), registration) != null) {
            throw new IllegalStateException("Payload " + registration.type().comp_2242() + " is already registered");
        }
        return this;
    }

    /** Loader hook: the registration of a payload id, null when none. */
    public static Registration<?> find(class_2960 id) { return REGISTERED.get(id); }

    /** Loader hook: every registration, e.g. to compare versions with the other side. */
    public static Map<class_2960, Registration<?>> all() { return Map.copyOf(REGISTERED); }

    /** toServer: sent by the client, handled on the server; else the other way round. */
    public record Registration<T extends class_8710>(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec,
            IPayloadHandler<T> handler, boolean toServer, String version) {
    }
}
