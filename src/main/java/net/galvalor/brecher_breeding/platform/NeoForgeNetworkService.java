package net.galvalor.brecher_breeding.platform;

import java.util.Objects;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * NeoForge implementation of {@link INetworkService}.
 */
public final class NeoForgeNetworkService implements INetworkService {

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Objects.requireNonNull(player, "player");
        Objects.requireNonNull(payload, "payload");
        // Players whose connection no longer accepts messages are skipped silently rather than
        // sent the payload.
        if (!player.connection.isAcceptingMessages()) {
            return;
        }
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public void sendToAllPlayers(MinecraftServer server, CustomPacketPayload payload) {
        Objects.requireNonNull(server, "server");
        // This goes through the default sendToPlayers, so one failing player does not stop the
        // broadcast. The payload null check happens there.
        sendToPlayers(server.getPlayerList().getPlayers(), payload);
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(Objects.requireNonNull(payload, "payload"));
    }
}
