// Stand-in host: the start command. `Main fabric|neoforge server|client [dir]` starts the loader with the game
// folder dir (default: the working folder; the world is dir/world), runs the server 20 ticks a second
// and each console line as a command until `stop`. The client start also joins one local player.
// Run with -javaagent:<stubs jar> so that mixins apply.
package standin.host;

import java.nio.file.Path;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.class_310;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        if (args.length < 2 || !args[0].matches("fabric|neoforge") || !args[1].matches("server|client")) {
            System.err.println("Usage: standin.host.Main fabric|neoforge server|client [game folder]");
            System.exit(2);
        }
        boolean client = args[1].equals("client");
        Path dir = Path.of(args.length > 2 ? args[2] : ".").toAbsolutePath().normalize();
        LoaderHooks loader = args[0].equals("fabric") ? FabricStart.start(dir, client) : NeoForgeStart.start(dir, client);
        Host host = Host.start(loader, dir.resolve("world"), !client);
        System.out.println("Done: the server runs; type a command, or stop");
        host.console(System.in, System.out);
        if (client) {
            class_310 game = class_310.method_1551();
            Connection local = host.join("Player", game, java.util.Set.of());
            System.out.println(local.open() ? "Player joined the game" : "Player was refused: " + local.disconnectReason().getString());
            Thread server = new Thread(host::run, "Server thread");
            server.start();
            while (server.isAlive()) {
                game.runTasks();
                LockSupport.parkNanos(50_000_000L);
            }
        } else {
            host.run();
        }
        System.out.println("Stopped");
        System.exit(0);
    }
}
