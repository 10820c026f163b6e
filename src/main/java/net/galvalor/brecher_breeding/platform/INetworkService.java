package net.galvalor.brecher_breeding.platform;

import java.util.Collection;
import java.util.Objects;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;
import net.galvalor.brecher_breeding.Constants;

/**
 * Loader boundary for multiplayer feature helpers.
 *
 * <p>Common rule: The caller chooses the explicit target. No helper may guess a
 * player, dimension, menu, or storage session from ambient state.
 */
public interface INetworkService {
    /**
     * Send a payload object to one server-side player chosen by the caller.
     */
    void sendToPlayer(class_3222 player, class_8710 payload);

    /**
     * Send a payload object to every player managed by the server.
     */
    void sendToAllPlayers(MinecraftServer server, class_8710 payload);

    /**
     * Send a payload object to an explicit set of server-side players.
     *
     * <p>Null entries are skipped; per-player delivery failures are logged and do
     * not stop the fan-out to the remaining players.
     */
    default void sendToPlayers(final Collection<class_3222> players, final class_8710 payload) {
        // A null collection or payload fails before any send, even for an empty collection.
        Objects.requireNonNull(players, "players");
        Objects.requireNonNull(payload, "payload");
        for (final class_3222 player : players) {
            if (player == null) {
                continue;
            }
            // Only RuntimeExceptions are caught; an Error still stops the fan-out.
            try {
                this.sendToPlayer(player, payload);
            } catch (final RuntimeException error) {
                // The exception is passed last so the log keeps its stack trace alongside the
                // payload id and player UUID.
                Constants.LOG.warn("Failed to send payload {} to player {}",
                        payload.method_56479().comp_2242(), player.method_5667(), error);
            }
        }
    }

    /**
     * Send a payload object to the logical server from the client.
     */
    void sendToServer(class_8710 payload);
}
