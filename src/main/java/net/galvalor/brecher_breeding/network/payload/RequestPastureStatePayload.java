/*
 * Data-less client request for pasture state; FabricPackets passes only the sending player to
 * PastureNetworking.handleRequestState.
 */
package net.galvalor.brecher_breeding.network.payload;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.galvalor.brecher_breeding.Constants;

public record RequestPastureStatePayload() implements class_8710 {
    /**
     * The shared instance that the unit codec always produces when decoding.
     */
    public static final RequestPastureStatePayload INSTANCE = new RequestPastureStatePayload();
    public static final class_8710.class_9154<RequestPastureStatePayload> TYPE =
        new class_8710.class_9154<>(Constants.id("request_pasture_state"));

    public static final class_9139<class_9129, RequestPastureStatePayload> STREAM_CODEC =
        class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<RequestPastureStatePayload> method_56479() {
        return TYPE;
    }
}
