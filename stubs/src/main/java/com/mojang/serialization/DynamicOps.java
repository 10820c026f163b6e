// Stand-in for DataFixerUpper's DynamicOps, written from how the mod's codecs use it: the few
// operations a codec needs to build and read numbers, strings, lists and string-keyed maps.
package com.mojang.serialization;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    default T createByte(byte value) { return createNumeric(value); }

    default T createInt(int value) { return createNumeric(value); }

    default T createBoolean(boolean value) { return createByte((byte) (value ? 1 : 0)); }

    T createString(String value);

    T createList(Stream<T> values);

    /** Entries keep their order. */
    T createMap(Map<String, T> entries);

    default T createByteList(ByteBuffer bytes) {
        ByteBuffer copy = bytes.duplicate();
        return createList(IntStream.range(0, copy.remaining()).mapToObj(i -> createByte(copy.get())));
    }

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /**
     * Maps here are keyed by Java strings, where DataFixerUpper's DynamicOps keys them by values
     * of T and reads them back as a MapLike.
     */
    DataResult<Map<String, T>> getMap(T input);

    default DataResult<ByteBuffer> getByteBuffer(T input) {
        return getStream(input).flatMap(stream -> {
            var values = stream.map(this::getNumberValue).toList();
            ByteBuffer out = ByteBuffer.allocate(values.size());
            for (DataResult<Number> value : values) {
                if (value.result().isEmpty()) {
                    return DataResult.error(() -> "Not a byte list: " + input);
                }
                out.put(value.result().get().byteValue());
            }
            return DataResult.success(out.flip());
        });
    }
}
