// Stand-in host: the NeoForge start (what FML and NeoForge do). Reads every META-INF/neoforge.mods.toml on
// the class path, fills the ModList, applies the mods' mixins, initialises Cobblemon, constructs each @Mod
// class and registers the @EventBusSubscriber classes of the side (found in one scan of the mod files' class
// annotations, which Jade reads too), starts Jade when it is present (Create and Jade are, unless
// -Dstandin.hostMods leaves them out), posts the mod-bus events (registries, payloads, capabilities, configs,
// client setup), plugs NeoForge's parts into the stand-in game (block use, item handlers for hoppers, screen
// init, payload transport) and serves the Host through the game bus. A config file changed on disk is
// reloaded when a server starts or ticks. Once per JVM.
package standin.host;

import com.cobblemon.mod.common.Cobblemon;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_1863;
import net.minecraft.class_2614;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3264;
import net.minecraft.class_3302;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_8609;
import net.minecraft.class_8610;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import standin.mixin.MixinLoading;

/**
 * Builds one NeoForge-like runtime per JVM from the neoforge.mods.toml files on the class path,
 * then answers the LoaderHooks calls by posting game-bus events. load fixes the order: mod list
 * and mixins first, then installHooks so that recipe conditions, block use, hoppers, screen init
 * and payload sending reach NeoForge, then the game start, mod construction and the mod-bus
 * events. Outgoing payloads go through serverEnds and clientEnd, which linkServer and linkClient
 * fill, and incoming ones reach their handlers through handle. configFiles keeps each config
 * file's last bytes, so serverStarting and startTick reload only the files that changed.
 */
public final class NeoForgeStart implements LoaderHooks {
    private static final Logger LOG = LoggerFactory.getLogger("NeoForge");
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final LoaderHooks.Once<NeoForgeStart> ONCE = new LoaderHooks.Once<>("NeoForge");

    private final boolean client;
    private final List<ModFile> files;
    private final List<ModContainer> mods;
    private final Map<ModConfig, byte[]> configFiles = new ConcurrentHashMap<>();
    private final Map<class_8609, Connection.End> serverEnds = new ConcurrentHashMap<>();
    private volatile @Nullable Connection.End clientEnd;

    private NeoForgeStart(boolean client, List<ModFile> files, List<ModContainer> mods) {
        this.client = client;
        this.files = files;
        this.mods = mods;
    }

    /** Starts NeoForge with the game folder (config in gameDir/config) for a side; later calls return the same start. */
    public static NeoForgeStart start(Path gameDir, boolean client) {
        return ONCE.start(client, () -> load(gameDir, client));
    }

    private record ModFile(Path root, List<ModContainer> mods, List<String> mixins, List<ScannedClass> classes) { }

    /** A mod class and its class annotations, as FML's scan data holds them: descriptor → element → value (enum constants by name). */
    record ScannedClass(String name, Map<String, Map<String, Object>> annotations) { }

    private static NeoForgeStart load(Path gameDir, boolean client) {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        FMLEnvironment.production = true;
        FMLPaths.setGameDir(gameDir);
        List<ModFile> files = new ArrayList<>();
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                files.add(readModFile(url));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<ModContainer> mods = new ArrayList<>();
        files.forEach(file -> mods.addAll(file.mods()));
        // The minecraft and neoforge versions are fixed strings here, and so are create's and
        // jade's below. Real FML takes each mod's version from the game and the mod files.
        mods.add(new ModContainer("minecraft", "1.21.1"));
        mods.add(new ModContainer("neoforge", "21.1.0"));
        mods.add(new ModContainer("cobblemon", Cobblemon.VERSION));
        if (present("create", "com.simibubi.create.api.registry.CreateRegistries")) mods.add(new ModContainer("create", "6.0.0"));
        if (present("jade", "snownee.jade.api.IWailaPlugin")) mods.add(new ModContainer("jade", "15.0.0"));
        mods.forEach(ModList.get()::add);
        MixinLoading.apply(files.stream().flatMap(file -> file.mixins().stream()).toList(), client);
        NeoForgeStart start = new NeoForgeStart(client, files, List.copyOf(mods));
        start.installHooks();
        LoaderHooks.startGame(client);
        for (ModFile file : files) start.construct(file);
        if (ModList.get().isLoaded("jade")) Jade.start(files.stream().flatMap(file -> file.classes().stream()).toList(), client, start.container("jade").getEventBus());
        start.postModBusEvents();
        return start;
    }

    /** A host mod is present when its stand-in is on the class path and -Dstandin.hostMods (the ids present), if set, names it. */
    private static boolean present(String modId, String className) {
        String listed = System.getProperty("standin.hostMods");
        return (listed == null || List.of(listed.split(",")).contains(modId))
                && NeoForgeStart.class.getClassLoader().getResource(className.replace('.', '/') + ".class") != null;
    }

    private static ModFile readModFile(URL url) throws IOException {
        Config toml;
        try (InputStream in = url.openStream()) {
            toml = TomlFormat.instance().createParser().parse(in);
        }
        List<ModContainer> mods = new ArrayList<>();
        for (Config mod : toml.<List<Config>>getOrElse("mods", List.of())) {
            mods.add(new ModContainer(mod.get("modId"), mod.getOrElse("version", "0")));
        }
        List<String> mixins = toml.<List<Config>>getOrElse("mixins", List.of()).stream().map(m -> m.<String>get("config")).toList();
        Path root = LoaderHooks.modRoot(url, "META-INF/neoforge.mods.toml");
        return new ModFile(root, mods, mixins, scan(root));
    }

    /** The classes under a mod file's root that carry class annotations (read with ASM, nothing loaded). */
    private static List<ScannedClass> scan(Path root) throws IOException {
        List<ScannedClass> found = new ArrayList<>();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path file : paths.filter(p -> p.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                Map<String, Map<String, Object>> annotations = new HashMap<>();
                for (List<AnnotationNode> list : Arrays.asList(node.visibleAnnotations, node.invisibleAnnotations)) {
                    for (AnnotationNode annotation : list == null ? List.<AnnotationNode>of() : list) {
                        Map<String, Object> values = new HashMap<>();
                        List<Object> pairs = annotation.values == null ? List.of() : annotation.values;
                        for (int i = 0; i < pairs.size(); i += 2) values.put((String) pairs.get(i), value(pairs.get(i + 1)));
                        annotations.put(annotation.desc, values);
                    }
                }
                if (!annotations.isEmpty()) found.add(new ScannedClass(node.name.replace('/', '.'), annotations));
            }
        }
        return found;
    }

    /** An annotation element's value as ASM reads it, with enum constants ({descriptor, name}) by name. */
    private static Object value(Object read) {
        if (read instanceof String[] constant) return constant[1];
        if (read instanceof List<?> list) return list.stream().map(NeoForgeStart::value).toList();
        return read;
    }

    /** Constructs the file's @Mod classes with (mod bus, container), then registers its subscribers for this side. */
    private void construct(ModFile file) {
        String side = client ? "CLIENT" : "DEDICATED_SERVER";
        try {
            for (ScannedClass scanned : file.classes()) {
                Map<String, Object> mod = scanned.annotations().get(MOD);
                if (mod == null) continue;
                ModContainer container = container((String) mod.get("value"));
                Class.forName(scanned.name()).getConstructor(IEventBus.class, ModContainer.class).newInstance(container.getEventBus(), container);
            }
            for (ScannedClass scanned : file.classes()) {
                Map<String, Object> subscriber = scanned.annotations().get(SUBSCRIBER);
                if (subscriber == null) continue;
                List<?> dists = (List<?>) subscriber.getOrDefault("value", List.of());
                if (!dists.isEmpty() && !dists.contains(side)) continue;
                String modId = (String) subscriber.getOrDefault("modid", "");
                ModContainer owner = modId.isEmpty() ? file.mods().getFirst() : container(modId);
                ("MOD".equals(subscriber.get("bus")) ? owner.getEventBus() : NeoForge.EVENT_BUS).register(Class.forName(scanned.name()));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct the mods of " + file.root(), e);
        }
    }

    private ModContainer container(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("@Mod(\"" + modId + "\") is not in neoforge.mods.toml"));
    }

    private void postModBusEvents() {
        for (ModContainer mod : mods) RegisterEvent.postAll(mod.getEventBus());
        for (ModContainer mod : mods) mod.getEventBus().post(new RegisterPayloadHandlersEvent());
        for (ModContainer mod : mods) mod.getEventBus().post(new RegisterCapabilitiesEvent());
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                config.load();
                configFiles.put(config, read(config));
                mod.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
        if (!client) return;
        for (ModContainer mod : mods) {
            mod.getEventBus().post(new RegisterColorHandlersEvent.Item());
            mod.getEventBus().post(new RegisterMenuScreensEvent());
            // A pack location names a folder in the resources of the mod of its namespace.
            for (AddPackFindersEvent.FoundPack pack : mod.getEventBus().post(new AddPackFindersEvent(class_3264.field_14188)).getPacks()) {
                files.stream().filter(file -> file.mods().stream().anyMatch(m -> m.getModId().equals(pack.location().method_12836())))
                        .map(file -> file.root().resolve(pack.location().method_12832())).filter(Files::isDirectory).findFirst()
                        .ifPresent(root -> class_310.method_1551().addPack(pack.location().toString(), pack.title(), root, pack.alwaysActive(), true));
            }
        }
        for (ModContainer mod : mods) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            mod.getEventBus().post(setup);
            setup.runEnqueuedWork();
        }
    }

    private static byte[] read(ModConfig config) {
        try {
            return Files.readAllBytes(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * Reloads each config whose file changed on disk (as NeoForge's file watcher does) and posts Reloading; a file it
     * cannot parse is logged and the config keeps the values it had until the file changes again.
     */
    private void reloadChangedConfigs() {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                if (Arrays.equals(configFiles.get(config), read(config))) continue;
                try {
                    config.load();
                } catch (ParsingException e) {
                    LOG.error("Failed to reload config file {}", config.getFileName(), e);
                    configFiles.put(config, read(config));
                    continue;
                }
                configFiles.put(config, read(config));
                mod.getEventBus().post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    /** NeoForge's parts in the game: block use, hoppers through item handlers, screen init, payload sending. */
    private void installHooks() {
        class_1863.conditions = json -> !json.has("neoforge:conditions") || json.getAsJsonArray("neoforge:conditions").asList().stream()
                .map(com.google.gson.JsonElement::getAsJsonObject)
                .allMatch(c -> !c.get("type").getAsString().equals("neoforge:mod_loaded")
                        || ModList.get().isLoaded(c.get("modid").getAsString()));
        class_3225.USE_BLOCK_HOOKS.add((player, world, hand, hit) -> {
            PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.method_17777()));
            return event.isCanceled() ? event.getCancellationResult() : class_1269.field_5811;
        });
        class_2614.EXTERNAL.add(new class_2614.ExternalStorage() {
            @Override
            public boolean pull(class_1937 world, class_2338 pos, class_2350 side, class_2614 hopper) {
                IItemHandler from = Capabilities.ItemHandler.BLOCK.getCapability(world, pos, side);
                if (from == null) return false;
                for (int slot = 0; slot < from.getSlots(); slot++) {
                    class_1799 one = from.extractItem(slot, 1, true);
                    if (!one.method_7960() && class_2614.method_11260(null, hopper, one.method_7972(), null).method_7960()) {
                        from.extractItem(slot, 1, false);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean push(class_1937 world, class_2338 pos, class_2350 side, class_2614 hopper) {
                IItemHandler to = Capabilities.ItemHandler.BLOCK.getCapability(world, pos, side);
                if (to == null) return false;
                for (int i = 0; i < hopper.method_5439(); i++) {
                    class_1799 stack = hopper.method_5438(i);
                    for (int slot = 0; !stack.method_7960() && slot < to.getSlots(); slot++) {
                        if (to.insertItem(slot, stack.method_46651(1), false).method_7960()) {
                            stack.method_7934(1);
                            hopper.method_5431();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        if (client) class_437.AFTER_INIT.add(screen -> NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen, w -> screen.buttons().add((class_339) w))));
        PacketDistributor.transport = new PacketDistributor.Transport() {
            @Override
            public void toClient(class_3222 player, class_8710 payload) {
                Connection.End end = serverEnds.get(player.field_13987);
                if (end == null) throw new IllegalStateException("No connection is linked for " + player);
                end.send(payload);
            }

            @Override
            public void toServer(class_8710 payload) {
                Connection.End end = clientEnd;
                if (end == null) throw new IllegalStateException("The client is not connected");
                end.send(payload);
            }
        };
    }

    @Override
    public List<class_3302> dataListeners() {
        return NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
    }

    @Override
    public void registerCommands(CommandDispatcher<class_2168> dispatcher, boolean dedicated) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override
    public void serverStarting(MinecraftServer server) {
        reloadChangedConfigs();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    @Override
    public void startTick(MinecraftServer server) {
        reloadChangedConfigs();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
    }

    @Override public void endTick(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server)); }

    @Override public void serverStopped(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server)); }

    private static @Nullable PayloadRegistrar.Registration<?> registration(Connection.Phase phase, boolean toServer, class_2960 id) {
        PayloadRegistrar.Registration<?> found = PayloadRegistrar.find(id);
        // Only play-phase registrations are found, so no codec, id or receiver exists for any
        // other phase. Real NeoForge also registers payloads for the configuration phase.
        return phase == Connection.Phase.PLAY && found != null && found.toServer() == toServer ? found : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public @Nullable class_9139<? super class_9129, class_8710> codec(Connection.Phase phase, boolean toServer, class_2960 id) {
        PayloadRegistrar.Registration<?> found = registration(phase, toServer, id);
        return found == null ? null : (class_9139<? super class_9129, class_8710>) found.codec();
    }

    @Override
    public Set<class_2960> payloadIds(Connection.Phase phase, boolean toServer) {
        return PayloadRegistrar.all().keySet().stream().filter(id -> registration(phase, toServer, id) != null).collect(Collectors.toSet());
    }

    @Override
    public Set<class_2960> receivers(Connection.Phase phase, boolean serverSide) {
        return payloadIds(phase, serverSide);
    }

    @Override
    public void linkServer(class_8609 handler, @Nullable Connection.End end) {
        if (end == null) serverEnds.remove(handler);
        else serverEnds.put(handler, end);
    }

    @Override
    public void linkClient(@Nullable Connection.End end) {
        clientEnd = end;
    }

    @Override
    public void configure(class_8610 handler, MinecraftServer server) {
    }

    @SuppressWarnings("unchecked")
    private static void handle(@Nullable PayloadRegistrar.Registration<?> registration, class_8710 payload, class_1657 player, Executor thread) {
        if (registration == null) return;
        ((PayloadRegistrar.Registration<class_8710>) registration).handler().handle(payload, new IPayloadContext() {
            @Override public class_1657 player() { return player; }

            @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                return CompletableFuture.runAsync(task, thread).whenComplete((done, failed) -> {
                    if (failed != null) LOG.error("Payload work for {} failed", payload.method_56479().comp_2242(), failed);
                });
            }
        });
    }

    @Override
    public void receiveOnServer(MinecraftServer server, Connection connection, Connection.Phase phase, class_8710 payload) {
        if (connection.player() != null) handle(registration(phase, true, payload.method_56479().comp_2242()), payload, connection.player(), server);
    }

    @Override
    public void receiveOnClient(class_310 client, Connection.Phase phase, class_8710 payload) {
        handle(registration(phase, false, payload.method_56479().comp_2242()), payload, client.field_1724, client);
    }

    @Override
    public void clientJoined(class_310 client, Connection connection) {
    }

    @Override
    public void clientLeft(class_310 client) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }
}
