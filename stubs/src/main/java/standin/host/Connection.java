// Stand-in host: one player's in-process connection. Payloads cross it as bytes, written with the stream
// codec registered for their phase and direction and read back on the other side, where they reach the
// receivers on that side's thread. A headless connection has no client: what the server sends it is read
// back and kept (received()).
package standin.host;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2598;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8609;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class Connection {
    public enum Phase { CONFIGURATION, PLAY }

    /** One side's end: sends payloads to the other side, or ends the connection. */
    public final class End {
        private final boolean server;

        private End(boolean server) {
            this.server = server;
        }

        public void send(class_8710 payload) {
            if (!open()) return;
            Phase now = phase;
            byte[] bytes = encode(payload, now, !server);
            if (!server) {
                host.server().execute(() -> { if (open()) host.hooks().receiveOnServer(host.server(), Connection.this, now, decode(bytes, now, true)); });
            } else if (client == null) {
                received.add(decode(bytes, now, false));
            } else {
                client.execute(() -> { if (open()) host.hooks().receiveOnClient(client, Connection.this, now, decode(bytes, now, false)); });
            }
        }

        public void disconnect(class_2561 reason) {
            Connection.this.disconnect(reason);
        }

        /** The payload ids the other side receives in the current phase. */
        public Set<class_2960> remoteReceivers() {
            if (!server) return host.hooks().receivers(phase, true);
            return client == null ? claims : host.hooks().receivers(phase, false);
        }
    }

    private final Host host;
    private final @Nullable class_310 client;
    private final Set<class_2960> claims;
    private final List<class_8710> received = new CopyOnWriteArrayList<>();
    /** The server's side of the wire; closed once either side disconnects. */
    final class_2535 wire = new class_2535(class_2598.field_11941);
    public final End serverEnd = new End(true);
    public final End clientEnd = new End(false);
    volatile Phase phase = Phase.CONFIGURATION;
    volatile @Nullable class_8609 handler;
    volatile @Nullable class_3222 player;
    private volatile boolean closed;

    Connection(Host host, @Nullable class_310 client, Set<class_2960> claims) {
        this.host = host;
        this.client = client;
        this.claims = claims;
    }

    public @Nullable class_310 client() { return client; }

    /** The player once it is playing; null while configuring or when refused. */
    public @Nullable class_3222 player() { return player; }

    public Phase phase() { return phase; }

    public boolean open() { return wire.method_10758(); }

    /** Why the connection ended; null while open. */
    public @Nullable class_2561 disconnectReason() { return wire.method_10748(); }

    /** Headless: the payloads the server sent, read back from their bytes, oldest first. */
    public List<class_8710> received() { return received; }

    /** The client sends a payload to the server (as its client code would). */
    public void send(class_8710 payload) { clientEnd.send(payload); }

    /** Ends the connection from either side: the server lets go of the player, the client leaves. */
    public void disconnect(class_2561 reason) {
        class_8609 current = handler;
        if (current != null) current.method_52396(reason);
        else wire.method_10747(reason);
        closed();
    }

    /** Once closed (by either side): takes both ends out and tells the client; runs once. */
    synchronized void closed() {
        if (closed || open()) return;
        closed = true;
        class_8609 current = handler;
        if (current != null) host.hooks().linkServer(current, null);
        if (client != null && phase == Phase.PLAY) client.execute(() -> {
            host.hooks().linkClient(null);
            host.hooks().clientLeft(client, this);
            client.field_1687 = null;
            client.field_1724 = null;
        });
    }

    private class_9139<? super class_9129, class_8710> codec(Phase phase, boolean toServer, class_2960 id) {
        class_9139<? super class_9129, class_8710> codec = host.hooks().codec(phase, toServer, id);
        if (codec == null) throw new IllegalArgumentException("No " + phase + (toServer ? " C2S" : " S2C") + " payload type " + id);
        return codec;
    }

    private byte[] encode(class_8710 payload, Phase phase, boolean toServer) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9129 buf = new class_9129(Unpooled.buffer(), host.server().method_30611());
        class_9135.field_48554.encode(buf, id.toString());
        codec(phase, toServer, id).encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    private class_8710 decode(byte[] bytes, Phase phase, boolean toServer) {
        class_9129 buf = new class_9129(Unpooled.wrappedBuffer(bytes), host.server().method_30611());
        class_2960 id = class_2960.method_60654(class_9135.field_48554.decode(buf));
        class_8710 payload = codec(phase, toServer, id).decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        return payload;
    }
}
