// Stand-in for Minecraft's NbtOps (intermediary class_2509): DataFixerUpper's DynamicOps over NBT elements.
// Lists of bytes, ints or longs become arrays; lists of mixed element types wrap each element in a compound under the empty key, and are unwrapped on reading.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
    /** INSTANCE */
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() {
    }

    @Override
    public class_2520 createNumeric(Number value) {
        // This stub keeps the boxed type, so an Integer becomes an int element and a Float a float
        // element; Minecraft's NbtOps turns every Number into a double element.
        if (value instanceof Byte b) return new class_2481(b);
        if (value instanceof Short s) return new class_2516(s);
        if (value instanceof Integer i) return new class_2497(i);
        if (value instanceof Long l) return new class_2503(l);
        if (value instanceof Float f) return new class_2494(f);
        return new class_2489(value.doubleValue());
    }

    @Override
    public class_2520 createString(String value) { return new class_2519(value); }

    @Override
    public class_2520 createList(Stream<class_2520> values) {
        List<class_2520> items = values.toList();
        if (!items.isEmpty() && items.stream().allMatch(e -> e instanceof class_2481)) {
            byte[] bytes = new byte[items.size()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = ((class_2481) items.get(i)).method_10698();
            return new class_2479(bytes);
        }
        if (!items.isEmpty() && items.stream().allMatch(e -> e instanceof class_2497)) {
            return new class_2495(items.stream().mapToInt(e -> ((class_2497) e).method_10701()).toArray());
        }
        if (!items.isEmpty() && items.stream().allMatch(e -> e instanceof class_2503)) {
            return new class_2501(items.stream().mapToLong(e -> ((class_2503) e).method_10699()).toArray());
        }
        class_2499 list = new class_2499();
        boolean mixed = items.stream().map(class_2520::method_10711).distinct().count() > 1;
        for (class_2520 item : items) {
            if (mixed && !(item instanceof class_2487 c && !isWrapper(c))) {
                class_2487 wrapper = new class_2487();
                wrapper.method_10566("", item);
                item = wrapper;
            }
            list.add(item);
        }
        return list;
    }

    private static boolean isWrapper(class_2487 compound) {
        return compound.method_10546() == 1 && compound.method_10545("");
    }

    @Override
    public class_2520 createMap(Map<String, class_2520> entries) {
        class_2487 compound = new class_2487();
        entries.forEach((key, value) -> {
            if (value != class_2491.field_21033) compound.method_10566(key, value);
        });
        return compound;
    }

    @Override
    public class_2520 createByteList(ByteBuffer bytes) {
        ByteBuffer copy = bytes.duplicate();
        byte[] array = new byte[copy.remaining()];
        copy.get(array);
        return new class_2479(array);
    }

    @Override
    public DataResult<Number> getNumberValue(class_2520 input) {
        return input instanceof class_2514 n ? DataResult.success(n.method_10702()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(class_2520 input) {
        return input instanceof class_2519 s ? DataResult.success(s.method_10714()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<class_2520>> getStream(class_2520 input) {
        if (input instanceof class_2499 list) {
            return DataResult.success(list.stream().map(e -> e instanceof class_2487 c && isWrapper(c) ? c.method_10580("") : e));
        }
        if (input instanceof class_2479 a) {
            byte[] bytes = a.method_10521();
            return DataResult.success(Stream.iterate(0, i -> i < bytes.length, i -> i + 1).map(i -> new class_2481(bytes[i])));
        }
        if (input instanceof class_2495 a) return DataResult.success(java.util.Arrays.stream(a.method_10588()).mapToObj(class_2497::new));
        if (input instanceof class_2501 a) return DataResult.success(java.util.Arrays.stream(a.method_10615()).mapToObj(class_2503::new));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, class_2520>> getMap(class_2520 input) {
        if (!(input instanceof class_2487 compound)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, class_2520> map = new LinkedHashMap<>();
        for (String key : compound.method_10541()) map.put(key, compound.method_10580(key));
        return DataResult.success(map);
    }

    @Override
    public DataResult<ByteBuffer> getByteBuffer(class_2520 input) {
        return input instanceof class_2479 a ? DataResult.success(ByteBuffer.wrap(a.method_10521())) : DynamicOps.super.getByteBuffer(input);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
