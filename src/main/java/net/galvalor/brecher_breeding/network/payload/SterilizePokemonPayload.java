/*
 * Client-to-server request carrying only a Pokémon's UUID, which FabricPackets forwards with the
 * player to PastureNetworking.handleSterilize. Its presence in a server's receivable set also
 * tells the client that the server is current.
 */
package net.galvalor.brecher_breeding.network.payload;

import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.galvalor.brecher_breeding.Constants;

public record SterilizePokemonPayload(UUID pokemonId) implements class_8710 {
    public static final class_8710.class_9154<SterilizePokemonPayload> TYPE =
        new class_8710.class_9154<>(Constants.id("sterilize_pokemon"));

    public static final class_9139<class_9129, SterilizePokemonPayload> STREAM_CODEC =
        class_9139.method_56437(
            (buffer, payload) -> class_4844.field_48453.encode(buffer, payload.pokemonId),
            buffer -> new SterilizePokemonPayload(class_4844.field_48453.decode(buffer))
        );

    @Override
    public class_8710.class_9154<SterilizePokemonPayload> method_56479() {
        return TYPE;
    }
}
