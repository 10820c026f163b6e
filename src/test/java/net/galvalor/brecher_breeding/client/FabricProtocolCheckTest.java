/*
 * Checks both directions of the mod's protocol check on a Fabric host. A join with no client is
 * refused with the client-outdated message, and a client meeting a server without the sterilize
 * receiver is let go with the server-outdated message. The receiver is removed for the second case
 * and put back in finally, after which the same player joins normally.
 */
package net.galvalor.brecher_breeding.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.galvalor.brecher_breeding.network.ProtocolCheck;
import net.galvalor.brecher_breeding.network.payload.SterilizePokemonPayload;
import net.minecraft.class_310;
import standin.host.Connection;
import standin.host.Host;

/** Job 29 on the Fabric start: either side without the current protocol is told and let go. */
class FabricProtocolCheckTest {

    @Test
    @SuppressWarnings("unchecked")
    void aClientOrAServerWithoutTheCurrentProtocolIsToldAndDisconnected() {
        Host host = FabricTestHost.server();
        class_310 client = class_310.method_1551();
        try {
            // A join with no client is already closed before any tick, and its reason text is
            // compared.
            Connection old = host.join("Old", null, Set.of());
            assertFalse(old.open());
            assertEquals(ProtocolCheck.clientOutdatedMessage(), old.disconnectReason().getString());

            // A server that takes the breedable payload but not the sterilize one runs the old protocol.
            var sterilize = ServerPlayNetworking.unregisterGlobalReceiver(SterilizePokemonPayload.TYPE.comp_2242());
            try {
                Connection ash = host.join("Ash", client, Set.of());
                host.tick();
                assertFalse(ash.open());
                assertEquals(ProtocolCheck.serverOutdatedMessage(), ash.disconnectReason().getString());
                // The client holds no world after being let go.
                assertNull(client.field_1687);
            } finally {
                ServerPlayNetworking.registerGlobalReceiver(SterilizePokemonPayload.TYPE,
                        (ServerPlayNetworking.PlayPayloadHandler<SterilizePokemonPayload>) sterilize);
            }
            // With the receiver back, the same name joins and the connection stays open.
            assertTrue(host.join("Ash", client, Set.of()).open());
        } finally {
            host.stop();
        }
    }
}
