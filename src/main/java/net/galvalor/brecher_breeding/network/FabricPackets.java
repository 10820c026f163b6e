/*
 * Registers the mod's payload types with Fabric, attaches their handlers, and checks the protocol
 * version in both directions. The direction used in registerPayloads must match the side that
 * listens: client-to-server types get server receivers and server-to-client types get client
 * receivers. Every handler moves its work onto the server or client main thread with execute
 * before touching game state. Version checking uses the configuration-phase capability marker on
 * the server side and the set of sendable play payloads on the client side.
 */
package net.galvalor.brecher_breeding.network;

import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.client.ClientBreedingState;
import net.galvalor.brecher_breeding.network.payload.BreedablePayload;
import net.galvalor.brecher_breeding.network.payload.BreedableStatePayload;
import net.galvalor.brecher_breeding.network.payload.PastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.RequestPastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.SterilizePokemonPayload;
import net.galvalor.brecher_breeding.network.payload.ToggleBreedingPayload;
import net.galvalor.brecher_breeding.pasture.PastureNetworking;

public final class FabricPackets {
    /**
     * The id comes from ProtocolCheck.capabilityPath("2"). Changing that argument gives a new id,
     * and clients that only register the old id then fail the canSend check.
     */
    private static final class_8710.class_9154<ProtocolCapability> CAPABILITY_TYPE =
        new class_8710.class_9154<>(Constants.id(ProtocolCheck.capabilityPath("2")));

    /**
     * Built from the single INSTANCE, so the payload carries no data and always decodes to that
     * same object.
     */
    private static final class_9139<class_2540, ProtocolCapability> CAPABILITY_CODEC =
        class_9139.method_56431(ProtocolCapability.INSTANCE);

    private FabricPackets() {
    }

    /**
     * Four types go client to server, two go server to client, and the capability marker goes
     * server to client during configuration.
     */
    public static void registerPayloads() {
        PayloadTypeRegistry.playC2S().register(RequestPastureStatePayload.TYPE, RequestPastureStatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(ToggleBreedingPayload.TYPE, ToggleBreedingPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(BreedablePayload.TYPE, BreedablePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PastureStatePayload.TYPE, PastureStatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(SterilizePokemonPayload.TYPE, SterilizePokemonPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(BreedableStatePayload.TYPE, BreedableStatePayload.STREAM_CODEC);
        PayloadTypeRegistry.configurationS2C().register(CAPABILITY_TYPE, CAPABILITY_CODEC);
    }

    public static void registerProtocolCheck() {
        // Clients that cannot receive the capability payload run an outdated protocol
        ServerConfigurationConnectionEvents.BEFORE_CONFIGURE.register((handler, server) -> {
            // canSend is true only if the client registered a receiver for CAPABILITY_TYPE during
            // configuration, which ClientReceivers does with an empty handler. A client without
            // that receiver is dropped with ProtocolCheck's client-outdated message.
            if (!ServerConfigurationNetworking.canSend(handler, CAPABILITY_TYPE)) {
                handler.method_52396(class_2561.method_43470(ProtocolCheck.clientOutdatedMessage()));
            }
        });
    }

    /**
     * For the request and toggle payloads the contents are ignored, and only the sending player is
     * passed on. For the breedable and sterilize payloads the whole payload is forwarded.
     */
    public static void registerServerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(
            RequestPastureStatePayload.TYPE,
            (payload, ctx) -> ctx.server().execute(() -> PastureNetworking.handleRequestState(ctx.player()))
        );
        ServerPlayNetworking.registerGlobalReceiver(
            ToggleBreedingPayload.TYPE,
            (payload, ctx) -> ctx.server().execute(() -> PastureNetworking.handleToggle(ctx.player()))
        );
        ServerPlayNetworking.registerGlobalReceiver(
            BreedablePayload.TYPE,
            (payload, ctx) -> ctx.server().execute(() -> PastureNetworking.handleBreedable(ctx.player(), payload))
        );
        ServerPlayNetworking.registerGlobalReceiver(
            SterilizePokemonPayload.TYPE,
            (payload, ctx) -> ctx.server().execute(() -> PastureNetworking.handleSterilize(ctx.player(), payload))
        );
    }

    /**
     * ClientReceivers is a nested class, so the JVM loads it and its client-only API references
     * only when this method first runs.
     */
    public static void registerClientReceivers() {
        ClientReceivers.register();
    }

    private static final class ClientReceivers {
        static void register() {
            ClientPlayNetworking.registerGlobalReceiver(
                PastureStatePayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientBreedingState.onPastureState(payload))
            );
            ClientPlayNetworking.registerGlobalReceiver(
                BreedableStatePayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientBreedingState.onBreedableState(payload))
            );
            // Registered only so the server sees that this client supports the capability
            ClientConfigurationNetworking.registerGlobalReceiver(CAPABILITY_TYPE, (payload, context) -> {
            });
            // A server that knows the breedable payload but not the sterilize one is outdated
            ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
                // Example: a server that can receive BreedablePayload but not
                // SterilizePokemonPayload gets disconnected. A server that accepts both is kept,
                // and so is one that accepts neither.
                Set<class_2960> sendable = ClientPlayNetworking.getSendable();
                if (sendable.contains(BreedablePayload.TYPE.comp_2242())
                    && !sendable.contains(SterilizePokemonPayload.TYPE.comp_2242())) {
                    sender.disconnect(class_2561.method_43470(ProtocolCheck.serverOutdatedMessage()));
                }
            });
        }
    }

    /**
     * A data-less marker payload whose only job is to carry CAPABILITY_TYPE through configuration.
     */
    private record ProtocolCapability() implements class_8710 {
        private static final ProtocolCapability INSTANCE = new ProtocolCapability();

        @Override
        public class_8710.class_9154<ProtocolCapability> method_56479() {
            return CAPABILITY_TYPE;
        }
    }
}
