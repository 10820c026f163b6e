// Stand-in for Minecraft's ClientConnection / Connection (intermediary class_2535): one side of a
// player's connection, a Netty handler; open until disconnected.
package net.minecraft;

import io.netty.channel.ChannelInboundHandlerAdapter;

public class class_2535 extends ChannelInboundHandlerAdapter {
    private volatile boolean open = true;
    private volatile class_2561 disconnectReason;

    /** side: nothing here reads it */
    public class_2535(class_2598 side) {
    }

    /** isOpen */
    public boolean method_10758() { return open; }

    /** disconnect(reason) */
    public void method_10747(class_2561 reason) {
        open = false;
        disconnectReason = reason;
    }

    /** getDisconnectReason: null while open */
    public class_2561 method_10748() { return disconnectReason; }
}
