// Stand-in helper for DataFixerUpper's primitive codecs, written from how the mod's codecs use them.
package com.mojang.serialization;

import java.util.function.Function;

/**
 * DataFixerUpper's PrimitiveCodec is a public interface with read and write methods; here a
 * package-private class wraps a reader and a writer.
 */
final class PrimitiveCodec<A> implements Codec<A> {
    interface Reader<A> { <T> DataResult<A> read(DynamicOps<T> ops, T input); }

    interface Writer<A> { <T> T write(DynamicOps<T> ops, A value); }

    private final String name;
    private final Reader<A> reader;
    private final Writer<A> writer;

    PrimitiveCodec(String name, Reader<A> reader, Writer<A> writer) {
        this.name = name;
        this.reader = reader;
        this.writer = writer;
    }

    static <A> Codec<A> number(String name, Function<Number, A> convert, Writer<A> writer) {
        return new PrimitiveCodec<>(name, new Reader<A>() {
            public <T> DataResult<A> read(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        }, writer);
    }

    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return DataResult.success(writer.write(ops, input));
    }

    public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return reader.read(ops, input);
    }

    @Override
    public String toString() { return name; }
}
