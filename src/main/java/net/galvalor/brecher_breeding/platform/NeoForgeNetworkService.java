/*
 * Sends payloads through NeoForge's PacketDistributor after rejecting null arguments. A send to
 * one player is skipped when player.field_13987.method_48106() is false, and a broadcast passes
 * the server's player list to sendToPlayers.
 */
package net.galvalor.brecher_breeding.platform;

import java.util.Objects;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * NeoForge implementation of {@link INetworkService}.
 */
public final class NeoForgeNetworkService implements INetworkService {

    @Override
    public void sendToPlayer(class_3222 player, class_8710 payload) {
        Objects.requireNonNull(player, "player");
        Objects.requireNonNull(payload, "payload");
        // When this check is false the method returns without sending and without raising any
        // error.
        if (!player.field_13987.method_48106()) {
            return;
        }
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public void sendToAllPlayers(MinecraftServer server, class_8710 payload) {
        Objects.requireNonNull(server, "server");
        // Only the server is checked here; the payload goes unchecked to sendToPlayers together
        // with the list from server.method_3760().method_14571().
        sendToPlayers(server.method_3760().method_14571(), payload);
    }

    @Override
    public void sendToServer(class_8710 payload) {
        PacketDistributor.sendToServer(Objects.requireNonNull(payload, "payload"));
    }
}
