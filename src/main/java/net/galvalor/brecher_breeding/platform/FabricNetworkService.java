/*
 * Implements INetworkService with Fabric's server and client networking calls. Server sends go to
 * one player or to the list from server.method_3760().method_14571(), and client sends go through
 * a nested helper class.
 */
package net.galvalor.brecher_breeding.platform;

import java.util.Objects;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class FabricNetworkService implements INetworkService {
    @Override
    public void sendToPlayer(final class_3222 player, final class_8710 payload) {
        Objects.requireNonNull(player, "player");
        Objects.requireNonNull(payload, "payload");
        // Returns without sending when player.field_13987.method_48106() is false; the null checks
        // above still throw first.
        if (!player.field_13987.method_48106()) {
            return;
        }
        ServerPlayNetworking.send(player, payload);
    }

    @Override
    public void sendToAllPlayers(final MinecraftServer server, final class_8710 payload) {
        Objects.requireNonNull(server, "server");
        this.sendToPlayers(server.method_3760().method_14571(), payload);
    }

    @Override
    public void sendToServer(final class_8710 payload) {
        // The payload is checked for null before the nested class is touched, so a null payload
        // throws NullPointerException with the message payload.
        ClientSend.send(Objects.requireNonNull(payload, "payload"));
    }

    /** Keeps the client networking call in its own nested class. */
    private static final class ClientSend {
        static void send(final class_8710 payload) {
            ClientPlayNetworking.send(payload);
        }
    }
}
