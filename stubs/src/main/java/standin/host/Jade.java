// Stand-in host: Jade beside the mods on the NeoForge start, written from how the mod calls Jade's API. Finds the
// @WailaPlugin classes in the loader's scan of the mods' class files and lets each register
// (common, and client on the client). When the player looks at a block, the accessor is built from the client's
// world and the ray-trace callbacks may replace it; the client asks the server for the data of its block entity
// (the request and the NBT answer cross as payloads), and the component providers of the block make the lines.
package standin.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IJadeProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.callback.JadeRayTraceCallback;
import snownee.jade.api.config.IPluginConfig;

public final class Jade implements IWailaCommonRegistration, IWailaClientRegistration {
    private static final String PLUGIN = "Lsnownee/jade/api/WailaPlugin;";
    private static final Jade INSTANCE = new Jade();
    private static final IPluginConfig CONFIG = new IPluginConfig() { };
    private final Map<Class<?>, List<IServerDataProvider<BlockAccessor>>> dataProviders = new LinkedHashMap<>();
    private final Map<Class<?>, List<IBlockComponentProvider>> components = new LinkedHashMap<>();
    private final List<JadeRayTraceCallback> rayTraceCallbacks = new ArrayList<>();
    /** Client: what the player looks at, with the data the server last sent for it. */
    private volatile @Nullable BlockAccessor looked;

    private Jade() {
    }

    /** A looked-at block; verify asks the server to check that it holds that block there. */
    private record Block(class_1937 getLevel, class_2680 getBlockState, @Nullable class_2586 getBlockEntity, class_3965 getHitResult,
            class_2487 getServerData, boolean verify) implements BlockAccessor {
        @Override public class_2248 getBlock() { return getBlockState.method_26204(); }

        @Override public class_2338 getPosition() { return getHitResult.method_17777(); }
    }

    private static final class Builder implements BlockAccessor.Builder {
        private class_1937 level;
        private class_2680 state;
        private @Nullable class_2586 entity;
        private class_3965 hit;
        private boolean verify;

        @Override public Builder from(BlockAccessor accessor) {
            level = accessor.getLevel();
            state = accessor.getBlockState();
            entity = accessor.getBlockEntity();
            hit = accessor.getHitResult();
            return this;
        }

        @Override public Builder blockState(class_2680 state) { this.state = state; return this; }

        @Override public Builder blockEntity(class_2586 blockEntity) { this.entity = blockEntity; return this; }

        @Override public Builder hit(class_3965 hit) { this.hit = hit; return this; }

        @Override public Builder requireVerification() { verify = true; return this; }

        @Override public BlockAccessor build() { return new Block(level, state, entity, hit, new class_2487(), verify); }
    }

    /** Client to server: the data of the block hit, claimed to be the named block. */
    private record Request(class_3965 hit, String block, boolean verify) implements class_8710 {
        static final class_9154<Request> TYPE = new class_9154<>(class_2960.method_60655("jade", "request_block"));
        static final class_9139<class_9129, Request> CODEC = class_9139.method_56437((buf, request) -> {
            writePos(buf, request.hit().method_17777());
            buf.writeByte(request.hit().method_17780().ordinal());
            class_243 at = request.hit().method_17784();
            buf.writeDouble(at.field_1352).writeDouble(at.field_1351).writeDouble(at.field_1350);
            class_9135.field_48554.encode(buf, request.block());
            buf.writeBoolean(request.verify());
        }, buf -> {
            class_2338 pos = readPos(buf);
            class_2350 side = class_2350.values()[buf.readByte()];
            class_3965 hit = new class_3965(new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()), side, pos, false);
            return new Request(hit, class_9135.field_48554.decode(buf), buf.readBoolean());
        });

        @Override public class_9154<Request> method_56479() { return TYPE; }
    }

    /** Server to client: the data of the block at pos. */
    private record Answer(class_2338 pos, class_2487 data) implements class_8710 {
        static final class_9154<Answer> TYPE = new class_9154<>(class_2960.method_60655("jade", "receive_data"));
        static final class_9139<class_9129, Answer> CODEC = class_9139.method_56437((buf, answer) -> {
            writePos(buf, answer.pos());
            buf.method_10794(answer.data());
        }, buf -> new Answer(readPos(buf), buf.method_10798()));

        @Override public class_9154<Answer> method_56479() { return TYPE; }
    }

    private static void writePos(class_9129 buf, class_2338 pos) {
        buf.writeInt(pos.method_10263()).writeInt(pos.method_10264()).writeInt(pos.method_10260());
    }

    private static class_2338 readPos(class_9129 buf) {
        return new class_2338(buf.readInt(), buf.readInt(), buf.readInt());
    }

    /** Loader hook: Jade's payloads on its mod bus, then every plugin among the mods' classes whose required mod is loaded. */
    static void start(List<NeoForgeStart.ScannedClass> classes, boolean client, IEventBus jadeBus) {
        jadeBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(Request.TYPE, Request.CODEC, (request, context) -> INSTANCE.answer(request, (class_3222) context.player()))
                .playToClient(Answer.TYPE, Answer.CODEC, (answer, context) -> INSTANCE.receive(answer)));
        try {
            for (NeoForgeStart.ScannedClass scanned : classes) {
                Map<String, Object> annotation = scanned.annotations().get(PLUGIN);
                if (annotation == null) continue;
                String needs = (String) annotation.getOrDefault("value", "");
                if (!needs.isEmpty() && !ModList.get().isLoaded(needs)) continue;
                IWailaPlugin plugin = (IWailaPlugin) Class.forName(scanned.name()).getDeclaredConstructor().newInstance();
                plugin.register(INSTANCE);
                if (client) plugin.registerClient(INSTANCE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load a Jade plugin", e);
        }
    }

    private static <P> List<P> matching(Map<Class<?>, List<P>> providers, @Nullable Object target) {
        List<P> found = new ArrayList<>();
        providers.forEach((type, list) -> { if (type.isInstance(target)) found.addAll(list); });
        return found;
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends class_2586> blockEntity) {
        dataProviders.computeIfAbsent(blockEntity, type -> new ArrayList<>()).add(provider);
    }

    /** The stand-in's tooltip shows no stored items, so nothing asks for the storage providers. */
    @Override
    public void registerItemStorage(IJadeProvider provider, Class<?> target) {
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends class_2248> block) {
        components.computeIfAbsent(block, type -> new ArrayList<>()).add(provider);
    }

    @Override
    public void addRayTraceCallback(JadeRayTraceCallback callback) {
        rayTraceCallbacks.add(callback);
    }

    @Override
    public BlockAccessor.Builder blockAccessor() {
        return new Builder();
    }

    /**
     * Client: the player looks at the block hit. The accessor is built from the client's world, the ray-trace
     * callbacks may replace it, and the server is asked for the data of its block entity when a provider wants it.
     */
    public static void lookAt(class_3965 hit) {
        class_1937 world = class_310.method_1551().field_1687;
        class_2338 pos = hit.method_17777();
        BlockAccessor original = new Block(world, world.method_8320(pos), world.method_8321(pos), hit, new class_2487(), false);
        Accessor<?> accessor = original;
        for (JadeRayTraceCallback callback : INSTANCE.rayTraceCallbacks) accessor = callback.onRayTrace(hit, accessor, original);
        BlockAccessor target = accessor instanceof BlockAccessor block ? block : null;
        INSTANCE.looked = target;
        if (target != null && !matching(INSTANCE.dataProviders, target.getBlockEntity()).isEmpty()) {
            String block = class_7923.field_41175.method_10221(target.getBlock()).toString();
            PacketDistributor.sendToServer(new Request(target.getHitResult(), block, target instanceof Block b && b.verify()));
        }
    }

    /** Client: the tooltip lines of what the player looks at, from the data the server has sent by now. */
    public static List<class_2561> tooltip() {
        class_310.method_1551().runTasks();
        BlockAccessor target = INSTANCE.looked;
        List<class_2561> lines = new ArrayList<>();
        if (target != null) for (IBlockComponentProvider provider : matching(INSTANCE.components, target.getBlock())) provider.appendTooltip(lines::add, target, CONFIG);
        return lines;
    }

    /** Server: the data providers of the block entity there write into one compound, which goes back to the player. */
    private void answer(Request request, class_3222 player) {
        class_1937 world = player.method_51469();
        class_2338 pos = request.hit().method_17777();
        class_2680 state = world.method_8320(pos);
        class_2586 entity = world.method_8321(pos);
        if (request.verify() && !class_7923.field_41175.method_10221(state.method_26204()).toString().equals(request.block())) return;
        Block accessor = new Block(world, state, entity, request.hit(), new class_2487(), request.verify());
        class_2487 data = new class_2487();
        for (IServerDataProvider<BlockAccessor> provider : matching(dataProviders, entity)) provider.appendServerData(data, accessor);
        PacketDistributor.sendToPlayer(player, new Answer(pos, data));
    }

    private void receive(Answer answer) {
        if (looked instanceof Block block && block.getPosition().equals(answer.pos())) {
            looked = new Block(block.getLevel(), block.getBlockState(), block.getBlockEntity(), block.getHitResult(), answer.data(), block.verify());
        }
    }
}
