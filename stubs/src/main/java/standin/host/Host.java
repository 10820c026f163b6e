// Stand-in host: runs the stand-in Minecraft server around a started loader (LoaderHooks) as the game
// does: data packs through the reload listeners, commands, lifecycle and tick events, a console that runs
// commands at level 4, players joining through in-process connections, and a player's block and item
// use. The same calls serve the start (Main) and the tests; call them on the server thread.
package standin.host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2586;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8610;
import net.minecraft.class_8791;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

public final class Host {
    private final LoaderHooks hooks;
    private final MinecraftServer server;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private boolean stopped;

    private Host(LoaderHooks hooks, MinecraftServer server) {
        this.hooks = hooks;
        this.server = server;
    }

    /** A new server over the world folder, started: commands, data packs, the starting event. */
    public static Host start(LoaderHooks hooks, Path worldDir, boolean dedicated) {
        Host host = new Host(hooks, new MinecraftServer(worldDir, dedicated));
        host.server.method_3734().method_9235().register(LiteralArgumentBuilder.<class_2168>literal("stop")
                .requires(source -> source.method_9259(4))
                .executes(ctx -> {
                    ctx.getSource().method_9226(() -> class_2561.method_43470("Stopping the server"), true);
                    host.server.method_3747(false);
                    return 1;
                }));
        hooks.registerCommands(host.server.method_3734().method_9235(), dedicated);
        host.loadData(worldDir.resolve("datapacks"));
        hooks.serverStarting(host.server);
        return host;
    }

    /** The class path's data/ and each pack folder or jar in the world's datapacks folder (later ones win). */
    private void loadData(Path packs) {
        List<Path> roots;
        try (Stream<Path> found = Files.isDirectory(packs) ? Files.list(packs) : Stream.empty()) {
            roots = found.sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        class_3300 data = class_3300.ofClassPath(class_3264.field_14190, Thread.currentThread().getContextClassLoader(), roots);
        server.setResourceManager(data);
        class_7923.loadTags(data);
        List<class_3302> listeners = new ArrayList<>(List.of(server.method_3772(), server.method_3851()));
        listeners.addAll(hooks.dataListeners());
        class_3302.reloadAll(listeners, data, Runnable::run, Runnable::run).join();
    }

    public MinecraftServer server() { return server; }

    public LoaderHooks hooks() { return hooks; }

    public boolean running() { return server.method_3806(); }

    /**
     * The start-of-tick event, one game tick, then the end-of-tick event; notices connections closed by the
     * server and sends the clients their updates.
     */
    public void tick() {
        hooks.startTick(server);
        server.method_3748(() -> true);
        hooks.endTick(server);
        for (Connection c : connections) {
            if (!c.open()) {
                c.closed();
                connections.remove(c);
            } else {
                c.syncClient();
            }
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks && running(); i++) tick();
    }

    /** Runs a console command (level 4) and returns what it printed, in English. */
    public List<String> command(String line) {
        int before = server.consoleMessages().size();
        server.method_3734().method_44252(server.method_3739(), line);
        List<class_2561> said = server.consoleMessages();
        return said.subList(before, said.size()).stream().map(class_2561::getString).toList();
    }

    /** The player types a command line; returns what it sent the player, in English. */
    public List<String> command(class_3222 player, String line) {
        int before = player.messages().size();
        server.method_3734().method_44252(player.method_5671(), line);
        return player.messages().subList(before, player.messages().size()).stream().map(class_2561::getString).toList();
    }

    /** Stops the server (players leave) and fires the stopped event; once. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        connections.forEach(c -> c.disconnect(class_2561.method_43470("Server closed")));
        server.method_3747(false);
        hooks.serverStopped(server);
    }

    /** The server loop on this thread: 20 ticks a second until stopped, then stop(). */
    public void run() {
        server.claimThread();
        long next = System.nanoTime();
        while (running()) {
            tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) LockSupport.parkNanos(wait);
            else next = System.nanoTime();
        }
        stop();
    }

    /** Reads console lines on a daemon thread; each runs as a command on the server thread, its lines printed. */
    public void console(InputStream in, PrintStream out) {
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    String command = line.strip();
                    if (!command.isEmpty()) server.execute(() -> command(command).forEach(out::println));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
    }

    /** A player without a client that claims every server-to-client payload the loader has registered. */
    public Connection join(String name) {
        Set<class_2960> claims = new HashSet<>(hooks.payloadIds(Connection.Phase.CONFIGURATION, false));
        claims.addAll(hooks.payloadIds(Connection.Phase.PLAY, false));
        return join(name, null, claims);
    }

    /**
     * Joins a player: the configuration phase (the loader's configuration events; the handler may
     * refuse the client), then play. With a client, the client's world and player are set and the
     * loader's client join event fires; without one, the connection claims to receive the given ids.
     */
    public Connection join(String name, @Nullable class_310 client, Set<class_2960> claims) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_8792 data = class_8792.method_53824(profile, false);
        Connection c = new Connection(this, client, Set.copyOf(claims));
        class_8610 configuring = new class_8610(server, c.wire, data);
        c.handler = configuring;
        hooks.linkServer(configuring, c.serverEnd);
        hooks.configure(configuring, server);
        if (!c.open()) {
            c.closed();
            return c;
        }
        hooks.linkServer(configuring, null);
        c.phase = Connection.Phase.PLAY;
        class_3222 player = new class_3222(server, server.method_30002(), profile, class_8791.method_53821());
        server.method_3760().method_14570(c.wire, player, data);
        c.player = player;
        c.handler = player.field_13987;
        hooks.linkServer(player.field_13987, c.serverEnd);
        connections.add(c);
        if (client != null) client.execute(() -> {
            class_638 world = new class_638(class_1937.field_25179, server.method_30611());
            client.field_1687 = world;
            client.field_1724 = new class_746(world, profile);
            hooks.linkClient(c.clientEnd);
            hooks.clientJoined(client, c);
        });
        c.syncClient();
        return c;
    }

    /** Gives the player a stack, as a command or a pickup would (what does not fit drops). */
    public void give(class_3222 player, class_1799 stack) {
        player.method_31548().method_7398(stack);
    }

    /** The player holds the stack and uses it on the block space at pos (placing a block item there). */
    public class_1269 place(class_3222 player, class_2338 pos, class_1799 stack) {
        player.method_6122(class_1268.field_5808, stack);
        return useBlock(player, pos);
    }

    /** The player uses the block at pos (its top face) with what is in the main hand. */
    public class_1269 useBlock(class_3222 player, class_2338 pos) {
        class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
        return player.field_13974.method_14262(player, player.method_51469(), player.method_6047(), class_1268.field_5808, hit);
    }

    /** The player uses what is in the main hand. */
    public class_1269 useItem(class_3222 player) {
        return player.field_13974.method_14256(player, player.method_51469(), player.method_6047(), class_1268.field_5808);
    }

    public boolean breakBlock(class_3222 player, class_2338 pos) {
        return player.field_13974.method_14266(pos);
    }

    /**
     * The chunk holding pos unloads: the block entity there is saved as a chunk file holds it (NBT with
     * id and position, written as bytes and read back) and leaves the world; the block stays.
     */
    public class_2487 unloadBlockEntity(class_3218 world, class_2338 pos) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            class_2507.method_10628(world.method_8321(pos).method_38242(world.method_30349()), out);
            world.method_8544(pos);
            return class_2507.method_10627(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A chunk loads saved block-entity data: the block entity is made from it and joins the world at its x, y, z. */
    public class_2586 loadBlockEntity(class_3218 world, class_2487 saved) {
        class_2338 pos = new class_2338(saved.method_10550("x"), saved.method_10550("y"), saved.method_10550("z"));
        class_2586 entity = class_2586.method_11005(pos, world.method_8320(pos), saved, world.method_30349());
        world.method_8438(entity);
        return entity;
    }
}
