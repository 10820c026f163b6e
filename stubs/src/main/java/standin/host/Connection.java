// Stand-in host: one player's in-process connection. Payloads cross it as bytes, written with the stream
// codec registered for their phase and direction and read back on the other side, where they reach the
// receivers on that side's thread. A headless connection has no client: what the server sends it is read
// back and kept (received()).
package standin.host;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pasture.PastureLink;
import com.cobblemon.mod.common.api.pasture.PastureLinkManager;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pasture.PasturePCGUIConfiguration;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2598;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3913;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_465;
import net.minecraft.class_746;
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
                client.execute(() -> { if (open()) host.hooks().receiveOnClient(client, now, decode(bytes, now, false)); });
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
    /** The pasture link the client's pasture screen was last opened for. */
    private @Nullable PastureLink shownLink;

    Connection(Host host, @Nullable class_310 client, Set<class_2960> claims) {
        this.host = host;
        this.client = client;
        this.claims = claims;
    }

    /** The player once it is playing; null while configuring or when refused. */
    public @Nullable class_3222 player() { return player; }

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
            host.hooks().clientLeft(client);
            Collections.fill(CobblemonClient.INSTANCE.getStorage().getParty().getSlots(), null);
            client.field_1687 = null;
            client.field_1724 = null;
        });
    }

    /**
     * The game's updates to a playing client, as the server sends them each tick: the world time and its
     * blocks (a block entity is made on the client where its block needs one), the
     * inventory, Cobblemon's party, Cobblemon's pasture screen once the player has a new pasture link (using a
     * pasture links it), and the open menu (opened or closed on the client with the screen registered for its
     * type), its slots and its data (which cross as shorts).
     */
    void syncClient() {
        class_310 game = client;
        class_3222 p = player;
        if (game == null || p == null || !open()) return;
        long time = p.method_51469().method_8510();
        Map<class_2338, class_2680> blocks = p.method_51469().blockStates();
        List<class_1799> inventory = new ArrayList<>();
        for (int i = 0; i < p.method_31548().method_5439(); i++) inventory.add(p.method_31548().method_5438(i).method_7972());
        PlayerPartyStore store = Cobblemon.INSTANCE.getStorage().getParty(p);
        List<Pokemon> party = new ArrayList<>(Collections.nCopies(store.size(), null));
        for (int i = 0; i < store.size(); i++) if (store.get(i) != null) party.set(i, store.get(i).clone(false, host.server().method_30611()));
        class_1703 menu = p.field_7512 == p.field_7498 ? null : p.field_7512;
        List<class_1799> stacks = menu == null ? List.of() : menu.field_7761.stream().map(s -> s.method_7677().method_7972()).toList();
        List<Integer> values = new ArrayList<>();
        if (menu != null) for (class_3913 data : menu.syncedData()) for (int i = 0; i < data.method_17389(); i++) values.add((int) (short) data.method_17390(i));
        class_2561 title = p.menuTitle();
        PastureLink link = PastureLinkManager.INSTANCE.getLinks().get(p.method_5667());
        boolean openPasture = link != null && link != shownLink;
        shownLink = link;
        game.execute(() -> {
            if (game.field_1687 != null) {
                game.field_1687.setTime(time);
                for (class_2338 pos : game.field_1687.blockStates().keySet()) if (!blocks.containsKey(pos)) game.field_1687.method_8501(pos, class_2246.field_10124.method_9564());
                blocks.forEach((pos, state) -> { if (game.field_1687.method_8320(pos) != state) game.field_1687.method_8501(pos, state); });
            }
            class_746 me = game.field_1724;
            if (me == null) return;
            for (int i = 0; i < inventory.size(); i++) me.method_31548().method_5447(i, inventory.get(i));
            List<Pokemon> slots = CobblemonClient.INSTANCE.getStorage().getParty().getSlots();
            for (int i = 0; i < slots.size(); i++) slots.set(i, i < party.size() ? party.get(i) : null);
            if (openPasture) game.method_1507(new PCGUI(new PasturePCGUIConfiguration()));
            if (menu == null) {
                if (me.field_7512 != me.field_7498) {
                    me.field_7512 = me.field_7498;
                    if (game.field_1755 instanceof class_465<?>) game.method_1507(null);
                }
                return;
            }
            if (me.field_7512 == me.field_7498 || me.field_7512.field_7763 != menu.field_7763) {
                openScreen(game, me, menu.method_17358(), menu.field_7763, title);
            }
            class_1703 mine = me.field_7512;
            for (int i = 0; i < Math.min(stacks.size(), mine.field_7761.size()); i++) mine.field_7761.get(i).method_53512(stacks.get(i));
            int n = 0;
            for (class_3913 data : mine.syncedData()) for (int i = 0; i < data.method_17389() && n < values.size(); i++) data.method_17391(i, values.get(n++));
        });
    }

    private static <M extends class_1703> void openScreen(class_310 game, class_746 me, class_3917<M> type, int syncId, class_2561 title) {
        class_1661 inventory = me.method_31548();
        M menu = type.create(syncId, inventory);
        me.field_7512 = menu;
        class_3929.open(type, menu, inventory, title);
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
