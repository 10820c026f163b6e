// Stand-in host: the Fabric start. Reads every fabric.mod.json on the class path, sets up the stand-in
// Fabric loader, applies the mods' mixins, initialises Cobblemon, calls the main (and on the client the
// client) entrypoints and offers the built-in packs to the client, and plugs Fabric API's parts into the
// stand-in game (block-use event, item storage for hoppers); then serves the Host as Fabric's hooks. Once
// per JVM.
package standin.host;

import com.cobblemon.mod.common.Cobblemon;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.impl.networking.NetworkLinks;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_1863;
import net.minecraft.class_2614;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3225;
import net.minecraft.class_3264;
import net.minecraft.class_3302;
import net.minecraft.class_634;
import net.minecraft.class_7157;
import net.minecraft.class_8609;
import net.minecraft.class_8610;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;
import standin.mixin.MixinLoading;

/**
 * After load has run, each hook method hands the host's call straight to a Fabric API event
 * invoker or networking registry, with the phase and direction picking the play or configuration
 * registry.
 */
public final class FabricStart implements LoaderHooks {
    private static final LoaderHooks.Once<FabricStart> ONCE = new LoaderHooks.Once<>("Fabric");

    private FabricStart() {
    }

    /**
     * Starts Fabric with the game folder (config in gameDir/config) for a side; later calls return the
     * same start (a client start also serves servers, as the integrated server does).
     */
    public static FabricStart start(Path gameDir, boolean client) {
        return ONCE.start(client, () -> load(gameDir, client));
    }

    private static FabricStart load(Path gameDir, boolean client) {
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        try {
            loader.setup(client ? EnvType.CLIENT : EnvType.SERVER, gameDir, false);
            Files.createDirectories(loader.getConfigDir());
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
                loader.addMod(LoaderHooks.modRoot(url, "fabric.mod.json"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Fabric Loader detects minecraft, java and itself from the game and the runtime, and
        // reads Fabric API from its own fabric.mod.json; here they are added by hand with fixed
        // versions.
        loader.addMod("minecraft", "1.21.1");
        loader.addMod("fabricloader", "0.16.10");
        loader.addMod("fabric-api", "0.116.0+1.21.1");
        loader.addMod("java", Integer.toString(Runtime.version().feature()));
        loader.addMod("cobblemon", Cobblemon.VERSION);
        MixinLoading.apply(loader.getMixinConfigs(), client);
        // Fabric API's hooks into the game: resource load conditions, the block-use event and item storage for hoppers.
        class_1863.conditions = json -> !json.has("fabric:load_conditions") || json.getAsJsonArray("fabric:load_conditions").asList().stream()
                .map(com.google.gson.JsonElement::getAsJsonObject)
                .allMatch(c -> !c.get("condition").getAsString().equals("fabric:all_mods_loaded")
                        || c.getAsJsonArray("values").asList().stream().allMatch(id -> loader.isModLoaded(id.getAsString())));
        class_3225.USE_BLOCK_HOOKS.add((player, world, hand, hit) -> UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit));
        class_2614.EXTERNAL.add(new class_2614.ExternalStorage() {
            @Override
            public boolean pull(class_1937 world, class_2338 pos, class_2350 side, class_2614 hopper) {
                Storage<ItemVariant> from = ItemStorage.SIDED.find(world, pos, side);
                return from != null && moveOne(from, InventoryStorage.of(hopper, null));
            }

            @Override
            public boolean push(class_1937 world, class_2338 pos, class_2350 side, class_2614 hopper) {
                Storage<ItemVariant> to = ItemStorage.SIDED.find(world, pos, side);
                return to != null && moveOne(InventoryStorage.of(hopper, null), to);
            }
        });
        LoaderHooks.startGame(client);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        if (client) {
            loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
            // Fabric API offers the mods' built-in packs in the client's pack list.
            for (ResourceManagerHelper.BuiltinPack pack : ResourceManagerHelper.builtinPacks()) {
                pack.root().ifPresent(root -> class_310.method_1551().addPack(pack.id().toString(), pack.displayName(), root,
                        pack.activationType() == ResourcePackActivationType.ALWAYS_ENABLED, pack.activationType().isEnabledByDefault()));
            }
        }
        return new FabricStart();
    }

    /** Moves one item from a storage to another in one transaction; false when nothing could move. */
    private static boolean moveOne(Storage<ItemVariant> from, Storage<ItemVariant> to) {
        for (StorageView<ItemVariant> view : from) {
            if (view.isResourceBlank() || view.getAmount() <= 0) continue;
            ItemVariant item = view.getResource();
            try (Transaction tx = Transaction.openOuter()) {
                if (to.insert(item, 1, tx) == 1 && view.extract(item, 1, tx) == 1) {
                    tx.commit();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<class_3302> dataListeners() {
        return List.copyOf(ResourceManagerHelper.get(class_3264.field_14190).listeners());
    }

    @Override
    public void registerCommands(CommandDispatcher<class_2168> dispatcher, boolean dedicated) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { },
                dedicated ? class_2170.class_5364.field_25420 : class_2170.class_5364.field_25421);
    }

    @Override public void serverStarting(MinecraftServer server) { ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server); }

    @Override public void endTick(MinecraftServer server) { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server); }

    @Override public void serverStopped(MinecraftServer server) { ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server); }

    private static PayloadTypeRegistry<? super class_9129> registry(Connection.Phase phase, boolean toServer) {
        if (phase == Connection.Phase.PLAY) return toServer ? PayloadTypeRegistry.playC2S() : PayloadTypeRegistry.playS2C();
        return toServer ? PayloadTypeRegistry.configurationC2S() : PayloadTypeRegistry.configurationS2C();
    }

    @Override
    public @Nullable class_9139<? super class_9129, class_8710> codec(Connection.Phase phase, boolean toServer, class_2960 id) {
        return registry(phase, toServer).get(id);
    }

    @Override
    public Set<class_2960> payloadIds(Connection.Phase phase, boolean toServer) {
        return registry(phase, toServer).ids();
    }

    @Override
    public Set<class_2960> receivers(Connection.Phase phase, boolean serverSide) {
        if (phase == Connection.Phase.PLAY) return serverSide ? ServerPlayNetworking.getGlobalReceivers() : ClientPlayNetworking.getGlobalReceivers();
        // Server-side configuration receivers are always empty in this stub, whereas Fabric API
        // reports those registered through ServerConfigurationNetworking.
        return serverSide ? Set.of() : ClientConfigurationNetworking.getGlobalReceivers();
    }

    private static NetworkLinks.Link link(Connection.End end) {
        return new NetworkLinks.Link() {
            @Override public void sendPacket(class_8710 payload) { end.send(payload); }
            @Override public void disconnect(class_2561 reason) { end.disconnect(reason); }
            @Override public Set<class_2960> remoteReceivers() { return end.remoteReceivers(); }
        };
    }

    @Override
    public void linkServer(class_8609 handler, @Nullable Connection.End end) {
        if (end == null) NetworkLinks.unlink(handler);
        else NetworkLinks.link(handler, link(end));
    }

    @Override
    public void linkClient(@Nullable Connection.End end) {
        NetworkLinks.setClient(end == null ? null : link(end));
    }

    @Override
    public void configure(class_8610 handler, MinecraftServer server) {
        ServerConfigurationConnectionEvents.BEFORE_CONFIGURE.invoker().onSendConfiguration(handler, server);
    }

    @Override
    public void receiveOnServer(MinecraftServer server, Connection connection, Connection.Phase phase, class_8710 payload) {
        // This stub drops configuration-phase payloads and any payload that arrives before a
        // player exists, whereas Fabric API hands configuration payloads to
        // ServerConfigurationNetworking receivers.
        if (phase == Connection.Phase.PLAY && connection.player() != null) ServerPlayNetworking.receive(server, connection.player(), payload);
    }

    @Override
    public void receiveOnClient(class_310 client, Connection.Phase phase, class_8710 payload) {
        if (phase == Connection.Phase.PLAY) ClientPlayNetworking.receive(client, payload);
        else ClientConfigurationNetworking.receive(payload);
    }

    @Override
    public void clientJoined(class_310 client, Connection connection) {
        // A new handler is made for each event, so JOIN and DISCONNECT listeners get different
        // objects. Fabric instead passes the client's live network handler to both.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), link(connection.clientEnd), client);
    }

    @Override
    public void clientLeft(class_310 client) {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
    }
}
