// Stand-in for Minecraft's ServerCommonNetworkHandler / ServerCommonPacketListenerImpl (intermediary
// class_8609): what the server's ends of a connection share, in configuration and in play.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_8609 {
    protected final MinecraftServer server;
    protected final class_2535 connection;

    protected class_8609(MinecraftServer server, class_2535 connection, class_8792 clientData) {
        this.server = server;
        this.connection = connection;
    }

    /** isConnectionOpen */
    public boolean method_48106() { return connection.method_10758(); }

    /** disconnect(reason): the connection closes and the handler lets go of the client. */
    public void method_52396(class_2561 reason) {
        if (!connection.method_10758()) return;
        connection.method_10747(reason);
        onDisconnected(reason);
    }

    /** Stand-in hook: what this handler does once its client is gone. */
    protected void onDisconnected(class_2561 reason) {}
}
