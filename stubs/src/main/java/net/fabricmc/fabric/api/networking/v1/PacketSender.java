// Stand-in for Fabric API's PacketSender: sends payloads to the other side of one connection, or ends it.
// The host implements it (see NetworkLinks) over its in-process connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2561;
import net.minecraft.class_8710;

public interface PacketSender {
    void sendPacket(class_8710 payload);

    void disconnect(class_2561 reason);
}
