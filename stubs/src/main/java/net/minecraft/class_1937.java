// Stand-in for Minecraft's World / Level (intermediary class_1937), written from how the mod calls it:
// block states and block entities by position, entities and game time. Placing a state calls the block
// hooks as the game does.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public abstract class class_1937 {
    /** CODEC of a world key: its id. */
    public static final Codec<class_5321<class_1937>> field_25178 = Codec.STRING.comapFlatMap(text -> {
        class_2960 id = class_2960.method_12829(text);
        return id == null ? DataResult.error(() -> "Not a valid dimension id: " + text) : DataResult.success(class_5321.method_29179(class_7924.field_41223, id));
    }, key -> key.method_29177().toString());
    public static final class_5321<class_1937> field_25179 = key("overworld"); // OVERWORLD
    public static final class_5321<class_1937> field_25180 = key("the_nether"); // NETHER
    public static final class_5321<class_1937> field_25181 = key("the_end"); // END

    public final boolean field_9236; // isClient
    private final class_5321<class_1937> registryKey;
    protected long time;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final List<class_1297> entities = new CopyOnWriteArrayList<>();
    private final Map<Long, class_2818> chunks = new HashMap<>();

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", path));
    }

    public class_5321<class_1937> method_27983() { return registryKey; } // getRegistryKey
    public boolean method_8608() { return field_9236; } // isClient
    public long method_8510() { return time; } // getTime

    /** getDimensionEntry: the world's dimension type, which has the world's id (as in vanilla). */
    public class_6880<class_2874> method_40134() {
        class_5321<class_2874> key = class_5321.method_29179(class_7924.field_41241, registryKey.method_29177());
        return () -> java.util.Optional.of(key);
    }

    /** getServer: null on a client world */
    public net.minecraft.server.MinecraftServer method_8503() { return null; }

    /** getRegistryManager */
    public abstract class_5455 method_30349();

    /** getBlockState: air where nothing was placed */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos);
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    /** isChunkLoaded(pos): the stand-in world keeps every position loaded. */
    public boolean method_8477(class_2338 pos) { return true; }

    /** getBlockEntity */
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /** Stand-in: every placed block state by position (a copy), e.g. for the server to send a client its world. */
    public Map<class_2338, class_2680> blockStates() { return Map.copyOf(states); }

    /** setBlockState(pos, state): with flags 3 */
    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }

    /**
     * setBlockState(pos, state, flags): the old state hears onStateReplaced (its block entity goes when
     * the block changes), the new one onBlockAdded, and a block with a block entity gets one.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_26215()) states.remove(pos);
        else states.put(pos, state);
        if (!field_9236) old.method_26204().method_9536(old, this, pos, state, false);
        else if (!old.method_27852(state.method_26204()) && old.method_31709()) method_8544(pos);
        if (!field_9236) state.method_26204().method_9615(state, this, pos, old, false);
        if (state.method_31709() && method_8320(pos) == state) {
            class_2586 entity = method_8321(pos);
            if (entity == null) {
                entity = ((class_2343) state.method_26204()).method_10123(pos, state);
                if (entity != null) method_8438(entity);
            } else {
                entity.method_31664(state);
            }
        }
        return true;
    }

    /** breakBlock(pos, drop): air in its place; with drop, what the block's loot table names falls out. */
    public boolean method_22352(class_2338 pos, boolean drop) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        if (drop) for (class_1799 stack : drops(state)) class_1264.method_5449(this, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack);
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /**
     * The server data's loot table data/<ns>/loot_table/blocks/<path>.json of the block: per pool and
     * roll, its first item entry (conditions pass for a block broken by hand); none without a table.
     */
    private List<class_1799> drops(class_2680 state) {
        List<class_1799> drops = new ArrayList<>();
        if (method_8503() == null) return drops;
        class_2960 block = class_7923.field_41175.method_10221(state.method_26204());
        class_2960 table = class_2960.method_60655(block.method_12836(), "loot_table/blocks/" + block.method_12832() + ".json");
        method_8503().method_34864().method_14486(table).ifPresent(resource -> {
            try (Reader in = resource.method_43039()) {
                for (JsonElement pool : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("pools")) {
                    for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                        if (!entry.getAsJsonObject().get("type").getAsString().equals("minecraft:item")) continue;
                        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(entry.getAsJsonObject().get("name").getAsString()));
                        for (int roll = 0; roll < pool.getAsJsonObject().get("rolls").getAsInt(); roll++) drops.add(new class_1799(item));
                        break;
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return drops;
    }

    /** addBlockEntity: the block entity joins the world at its position. */
    public void method_8438(class_2586 entity) {
        entity.method_31662(this);
        entity.method_10996();
        class_2586 old = blockEntities.put(entity.method_11016(), entity);
        if (old != null && old != entity) old.method_11012();
    }

    /** removeBlockEntity */
    public void method_8544(class_2338 pos) {
        class_2586 entity = blockEntities.remove(pos);
        if (entity != null) entity.method_11012();
    }

    /** getWorldChunk: the chunk holding pos. */
    public class_2818 method_8500(class_2338 pos) {
        return chunks.computeIfAbsent(((long) (pos.method_10263() >> 4) << 32) ^ (pos.method_10260() >> 4 & 0xFFFFFFFFL), key -> new class_2818());
    }

    /** markDirty(pos): the block entity at pos changed, so its chunk needs saving. */
    public void method_8524(class_2338 pos) { method_8500(pos).method_12008(true); }

    /** createCommandRegistryWrapper: the entries of one registry. */
    public <T> class_7225<T> method_45448(class_5321<? extends class_2378<? extends T>> registry) {
        return method_30349().method_46762(registry);
    }

    /** updateComparators: there are no comparators in the stand-in world to tell. */
    public void method_8455(class_2338 pos, class_2248 block) {}

    /** playSound(except, pos, sound, category, volume, pitch): the stand-in host has no one to hear it. */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {}

    /** spawnEntity */
    public boolean method_8649(class_1297 entity) {
        entity.method_51502(this);
        entities.add(entity);
        return true;
    }

    /** Stand-in: takes an entity out of this world (a player leaving or changing worlds). */
    public void removeEntity(class_1297 entity) { entities.remove(entity); }

    /** getEntitiesByClass(type, box, filter) */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (!entity.method_31481() && type.isInstance(entity) && entity.method_5829().method_994(box) && filter.test(type.cast(entity)))
                found.add(type.cast(entity));
        }
        return found;
    }

    /** getNonSpectatingEntities(type, box) */
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, entity -> !(entity instanceof class_1657 player && player.method_7325()));
    }

    /** One game tick: time moves on, block entities with a ticker tick, then entities; removed entities leave. */
    protected void tickWorld() {
        time++;
        for (class_2586 entity : List.copyOf(blockEntities.values())) {
            if (entity.method_11015() || method_8321(entity.method_11016()) != entity) continue;
            class_2680 state = method_8320(entity.method_11016());
            if (state.method_26204() instanceof class_2343 provider) tick(provider, state, entity);
        }
        for (class_1297 entity : entities) {
            if (!entity.method_31481()) entity.method_5773();
            if (entity.method_31481()) entities.remove(entity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2586> void tick(class_2343 provider, class_2680 state, T entity) {
        class_5558<T> ticker = provider.method_31645(this, state, (class_2591<T>) entity.method_11017());
        if (ticker != null) ticker.method_31703(this, entity.method_11016(), state, entity);
    }
}
