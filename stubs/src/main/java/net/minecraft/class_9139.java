// Stand-in for Minecraft's PacketCodec / StreamCodec (intermediary class_9139), written from how the mod calls
// it: writes a value to a buffer (a Netty ByteBuf or a packet buffer) and reads it back.
package net.minecraft;

import com.mojang.datafixers.util.Function3;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {
    /** ofStatic: from an encoder taking (buffer, value) and a decoder. */
    static <B, V> class_9139<B, V> method_56437(class_9142<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buffer) { return decoder.decode(buffer); }

            @Override
            public void encode(B buffer, V value) { encoder.encode(buffer, value); }
        };
    }

    /** unit: writes nothing, always reads the given value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return method_56437((buffer, v) -> {
            if (!v.equals(value)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + value + "'");
        }, buffer -> value);
    }

    /** tuple of two fields */
    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> from1,
                                                       class_9139<? super B, T2> codec2, Function<C, T2> from2,
                                                       BiFunction<T1, T2, C> to) {
        return method_56437((buffer, value) -> {
            codec1.encode(buffer, from1.apply(value));
            codec2.encode(buffer, from2.apply(value));
        }, buffer -> {
            T1 first = codec1.decode(buffer);
            return to.apply(first, codec2.decode(buffer));
        });
    }

    /** tuple of three fields */
    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> codec1, Function<C, T1> from1,
                                                           class_9139<? super B, T2> codec2, Function<C, T2> from2,
                                                           class_9139<? super B, T3> codec3, Function<C, T3> from3,
                                                           Function3<T1, T2, T3, C> to) {
        return method_56437((buffer, value) -> {
            codec1.encode(buffer, from1.apply(value));
            codec2.encode(buffer, from2.apply(value));
            codec3.encode(buffer, from3.apply(value));
        }, buffer -> {
            T1 first = codec1.decode(buffer);
            T2 second = codec2.decode(buffer);
            return to.apply(first, second, codec3.decode(buffer));
        });
    }

    /** xmap */
    default <O> class_9139<B, O> method_56432(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        class_9139<B, V> self = this;
        return method_56437((buffer, value) -> self.encode(buffer, from.apply(value)), buffer -> to.apply(self.decode(buffer)));
    }

    /** cast: the same codec for a narrower buffer type. */
    @SuppressWarnings("unchecked")
    default <S extends B> class_9139<S, V> method_56430() {
        return (class_9139<S, V>) this;
    }
}
