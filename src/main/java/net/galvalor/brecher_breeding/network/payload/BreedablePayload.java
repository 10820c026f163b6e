/*
 * Client-to-server request naming a Pokémon by UUID together with a toggle flag, which
 * FabricPackets forwards to PastureNetworking.handleBreedable. The encoder writes the UUID and
 * then the boolean, and the decoder reads them in that same order, so the two lambdas must change
 * together.
 */
package net.galvalor.brecher_breeding.network.payload;

import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.galvalor.brecher_breeding.Constants;

public record BreedablePayload(UUID pokemonId, boolean toggle) implements class_8710 {
    public static final class_8710.class_9154<BreedablePayload> TYPE =
        new class_8710.class_9154<>(Constants.id("breedable"));

    public static final class_9139<class_9129, BreedablePayload> STREAM_CODEC =
        class_9139.method_56437(
            (buffer, payload) -> {
                class_4844.field_48453.encode(buffer, payload.pokemonId);
                buffer.method_52964(payload.toggle);
            },
            buffer -> new BreedablePayload(class_4844.field_48453.decode(buffer), buffer.readBoolean())
        );

    @Override
    public class_8710.class_9154<BreedablePayload> method_56479() {
        return TYPE;
    }
}
