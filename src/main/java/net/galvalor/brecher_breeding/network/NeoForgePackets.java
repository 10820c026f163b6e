/*
 * Registers the mod's payloads with NeoForge during RegisterPayloadHandlersEvent. Four
 * client-to-server payloads are queued with enqueueWork and handed to PastureNetworking, but only
 * when the sending player is a class_3222. Two server-to-client state payloads are queued the same
 * way and applied to ClientBreedingState.
 */
package net.galvalor.brecher_breeding.network;

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.client.ClientBreedingState;
import net.galvalor.brecher_breeding.network.payload.BreedablePayload;
import net.galvalor.brecher_breeding.network.payload.BreedableStatePayload;
import net.galvalor.brecher_breeding.network.payload.PastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.RequestPastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.SterilizePokemonPayload;
import net.galvalor.brecher_breeding.network.payload.ToggleBreedingPayload;
import net.galvalor.brecher_breeding.pasture.PastureNetworking;

/**
 * NeoForge packet registration via the {@link RegisterPayloadHandlersEvent}.
 */
public final class NeoForgePackets {

    /**
     * Holds only the static register method, so it is never instantiated.
     */
    private NeoForgePackets() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under this one version, so both sides must use the
        // same Constants.NETWORK_PROTOCOL_VERSION.
        PayloadRegistrar registrar = event.registrar(Constants.NETWORK_PROTOCOL_VERSION);
        registrar.playToServer(RequestPastureStatePayload.TYPE, RequestPastureStatePayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> {
                    // The player is read inside the queued task, and any sender that is not a
                    // class_3222 is dropped without a reply.
                    class_1657 player = ctx.player();
                    if (player instanceof class_3222 sp) {
                        // The request's payload object is not passed on; only its arrival matters
                        // here.
                        PastureNetworking.handleRequestState(sp);
                    }
                }));
        registrar.playToServer(ToggleBreedingPayload.TYPE, ToggleBreedingPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> {
                    class_1657 player = ctx.player();
                    if (player instanceof class_3222 sp) {
                        // As with the state request, the handler gets only the sender and not the
                        // payload's contents.
                        PastureNetworking.handleToggle(sp);
                    }
                }));
        registrar.playToServer(BreedablePayload.TYPE, BreedablePayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> {
                    class_1657 player = ctx.player();
                    if (player instanceof class_3222 sp) {
                        // Unlike the two handlers above, this one forwards the decoded payload
                        // along with the sender.
                        PastureNetworking.handleBreedable(sp, payload);
                    }
                }));
        registrar.playToServer(SterilizePokemonPayload.TYPE, SterilizePokemonPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> {
                    class_1657 player = ctx.player();
                    if (player instanceof class_3222 sp) {
                        PastureNetworking.handleSterilize(sp, payload);
                    }
                }));
        // Client-bound handlers make no player check and pass the decoded payload straight into
        // client state.
        registrar.playToClient(PastureStatePayload.TYPE, PastureStatePayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientBreedingState.onPastureState(payload)));
        registrar.playToClient(BreedableStatePayload.TYPE, BreedableStatePayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientBreedingState.onBreedableState(payload)));
    }
}
