// Stand-in for NeoForge's PacketDistributor: sends payloads over the connection the loader installs.
package net.neoforged.neoforge.network;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class PacketDistributor {
    /** Loader hook: the stand-in connection of the running game. */
    public static volatile Transport transport;

    private PacketDistributor() {
    }

    public static void sendToPlayer(class_3222 player, class_8710 payload, class_8710... payloads) {
        transport().toClient(player, payload);
        for (class_8710 more : payloads) transport().toClient(player, more);
    }

    public static void sendToServer(class_8710 payload, class_8710... payloads) {
        transport().toServer(payload);
        for (class_8710 more : payloads) transport().toServer(more);
    }

    private static Transport transport() {
        Transport current = transport;
        if (current == null) throw new IllegalStateException("No connection to send payloads over");
        return current;
    }

    /** The loader's side of sending. */
    public interface Transport {
        void toClient(class_3222 player, class_8710 payload);

        void toServer(class_8710 payload);
    }
}
