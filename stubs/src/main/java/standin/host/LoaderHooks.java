// Stand-in host: what a loader does around the stand-in server (its events, its registries of payloads
// and their receivers). The server loop, console, joining and payload transport (Host, Connection) are
// shared; each loader's start implements this, with the pieces of a start that both loaders share.
package standin.host;

import com.cobblemon.mod.common.Cobblemon;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3302;
import net.minecraft.class_8609;
import net.minecraft.class_8610;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public interface LoaderHooks {
    /** A loader's start, once per JVM: later calls get the same start (a client start also serves servers); after a failure they fail. */
    final class Once<T extends LoaderHooks> {
        private final String loader;
        private @Nullable T started;
        private boolean client;
        private @Nullable RuntimeException failure;

        Once(String loader) {
            this.loader = loader;
        }

        synchronized T start(boolean client, Supplier<T> load) {
            if (failure != null) throw new IllegalStateException("The " + loader + " start failed", failure);
            if (started == null) {
                try {
                    started = load.get();
                } catch (RuntimeException e) {
                    failure = e;
                    throw e;
                }
                this.client = client;
            } else if (client && !this.client) {
                throw new IllegalStateException(loader + " was started for the server side");
            }
            return started;
        }
    }

    /** The game's own start, before the loader starts the mods: vanilla blocks and block entity types, Cobblemon, the client. */
    static void startGame(boolean client) {
        class_2246.field_10124.getClass();
        class_2591.field_12089.getClass();
        Cobblemon.INSTANCE.initialize();
        if (client) new class_310();
    }

    /** The folder or jar (as a file system) on the class path that holds the resource found at url. */
    static Path modRoot(URL url, String resource) throws IOException {
        try {
            String text = url.toString();
            if (text.startsWith("jar:")) {
                Path jar = Path.of(new URI(text.substring(4, text.indexOf("!/"))));
                return FileSystems.newFileSystem(jar, Map.of()).getPath("/");
            }
            Path root = Path.of(url.toURI());
            for (String ignored : resource.split("/")) root = root.getParent();
            return root;
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** The loader's server-data reload listeners, run after the game's own (recipes, advancements). */
    List<class_3302> dataListeners();

    void registerCommands(CommandDispatcher<class_2168> dispatcher, boolean dedicated);

    void serverStarting(MinecraftServer server);

    /** Before the game's tick (NeoForge's ServerTickEvent.Pre); Fabric's start has nothing to do here. */
    default void startTick(MinecraftServer server) {
    }

    void endTick(MinecraftServer server);

    void serverStopped(MinecraftServer server);

    /** The stream codec of a payload id in a phase and direction; null when none is registered. */
    @Nullable class_9139<? super class_9129, class_8710> codec(Connection.Phase phase, boolean toServer, class_2960 id);

    /** Every payload id registered for a phase and direction. */
    Set<class_2960> payloadIds(Connection.Phase phase, boolean toServer);

    /** The payload ids that one side's receivers take in a phase. */
    Set<class_2960> receivers(Connection.Phase phase, boolean serverSide);

    /** Plugs the server's end of a connection in behind a network handler; null takes it out. */
    void linkServer(class_8609 handler, @Nullable Connection.End end);

    /** Plugs the in-process client's end of its play connection in; null takes it out. */
    void linkClient(@Nullable Connection.End end);

    /** A joining client's configuration phase on the server (the handler may disconnect it). */
    void configure(class_8610 handler, MinecraftServer server);

    /** Hands a payload read back from its bytes to the server's receiver (on the server thread). */
    void receiveOnServer(MinecraftServer server, Connection connection, Connection.Phase phase, class_8710 payload);

    /** Hands a payload read back from its bytes to the client's receiver (on the client thread). */
    void receiveOnClient(class_310 client, Connection.Phase phase, class_8710 payload);

    /** The client has entered the play phase. */
    void clientJoined(class_310 client, Connection connection);

    void clientLeft(class_310 client);
}
