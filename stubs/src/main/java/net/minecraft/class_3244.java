// Stand-in for Minecraft's ServerPlayNetworkHandler / ServerGamePacketListenerImpl (intermediary
// class_3244): the server's end of a playing client's connection; a disconnect takes the player off
// the player list.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 extends class_8609 {
    public final class_3222 field_14140; // player

    public class_3244(MinecraftServer server, class_2535 connection, class_3222 player, class_8792 clientData) {
        super(server, connection, clientData);
        this.field_14140 = player;
    }

    @Override
    protected void onDisconnected(class_2561 reason) {
        server.method_3760().method_14611(field_14140);
    }
}
