/*
 * Data-less client request that FabricPackets turns into PastureNetworking.handleToggle for the
 * sending player. Its codec always decodes to the single INSTANCE.
 */
package net.galvalor.brecher_breeding.network.payload;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.galvalor.brecher_breeding.Constants;

public record ToggleBreedingPayload() implements class_8710 {
    public static final ToggleBreedingPayload INSTANCE = new ToggleBreedingPayload();
    public static final class_8710.class_9154<ToggleBreedingPayload> TYPE =
        new class_8710.class_9154<>(Constants.id("toggle_breeding"));

    public static final class_9139<class_9129, ToggleBreedingPayload> STREAM_CODEC =
        class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<ToggleBreedingPayload> method_56479() {
        return TYPE;
    }
}
