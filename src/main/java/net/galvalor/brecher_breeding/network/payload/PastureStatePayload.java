/*
 * Server-to-client snapshot of a pasture's breeding status and counts, handed to
 * ClientBreedingState.onPastureState. The fields travel in record order, and each writer is paired
 * with a matching reader at the same position.
 */
package net.galvalor.brecher_breeding.network.payload;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.galvalor.brecher_breeding.Constants;

public record PastureStatePayload(boolean active, int eggs, int capacity, boolean canToggle, int activeCount, int cap, int compatiblePairs) implements class_8710 {
    public static final class_8710.class_9154<PastureStatePayload> TYPE =
        new class_8710.class_9154<>(Constants.id("pasture_state"));

    public static final class_9139<class_9129, PastureStatePayload> STREAM_CODEC =
        class_9139.method_56437(
            (buffer, payload) -> {
                buffer.method_52964(payload.active);
                buffer.method_10804(payload.eggs);
                buffer.method_10804(payload.capacity);
                buffer.method_52964(payload.canToggle);
                buffer.method_10804(payload.activeCount);
                // Unlike the other ints, cap is written with method_53002 and read back with
                // readInt, while the rest use the method_10804/method_10816 pair. Any change to
                // one side must keep these pairings aligned.
                buffer.method_53002(payload.cap);
                buffer.method_10804(payload.compatiblePairs);
            },
            buffer -> new PastureStatePayload(
                buffer.readBoolean(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.readBoolean(),
                buffer.method_10816(),
                buffer.readInt(),
                buffer.method_10816()
            )
        );

    @Override
    public class_8710.class_9154<PastureStatePayload> method_56479() {
        return TYPE;
    }
}
