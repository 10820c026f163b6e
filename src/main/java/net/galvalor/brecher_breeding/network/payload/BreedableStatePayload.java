/*
 * Server-to-client update for one Pokémon, identified by UUID and carrying three flags, handed to
 * ClientBreedingState.onBreedableState. On the wire it is the UUID followed by neutered, editable
 * and sterile, in that order.
 */
package net.galvalor.brecher_breeding.network.payload;

import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.galvalor.brecher_breeding.Constants;

public record BreedableStatePayload(UUID pokemonId, boolean neutered, boolean editable, boolean sterile) implements class_8710 {
    public static final class_8710.class_9154<BreedableStatePayload> TYPE =
        new class_8710.class_9154<>(Constants.id("breedable_state"));

    public static final class_9139<class_9129, BreedableStatePayload> STREAM_CODEC =
        class_9139.method_56437(
            (buffer, payload) -> {
                class_4844.field_48453.encode(buffer, payload.pokemonId);
                buffer.method_52964(payload.neutered);
                buffer.method_52964(payload.editable);
                buffer.method_52964(payload.sterile);
            },
            buffer -> new BreedableStatePayload(
                class_4844.field_48453.decode(buffer),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean()
            )
        );

    @Override
    public class_8710.class_9154<BreedableStatePayload> method_56479() {
        return TYPE;
    }
}
