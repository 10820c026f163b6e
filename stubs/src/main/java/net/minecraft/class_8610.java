// Stand-in for Minecraft's ServerConfigurationNetworkHandler / ServerConfigurationPacketListenerImpl
// (intermediary class_8610): the server's end of a connection while the client is being configured.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_8610 extends class_8609 {
    public class_8610(MinecraftServer server, class_2535 connection, class_8792 clientData) {
        super(server, connection, clientData);
    }
}
