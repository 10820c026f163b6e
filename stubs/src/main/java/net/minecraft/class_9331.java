// Stand-in for Minecraft's ComponentType / DataComponentType (intermediary class_9331), written from how the mod
// calls it: a data component's persistent codec (absent for network-only components) and its stream codec.
package net.minecraft;

import com.mojang.serialization.Codec;

public interface class_9331<T> {
    /** getCodec: null for a component that is not saved. */
    Codec<T> method_57875();

    /** getPacketCodec */
    class_9139<? super class_9129, T> method_58912();

    /** shouldSkipSerialization */
    default boolean method_57877() {
        return method_57875() == null;
    }

    /** getCodecOrThrow */
    default Codec<T> method_57876() {
        Codec<T> codec = method_57875();
        if (codec == null) throw new IllegalStateException(this + " is not a persistent component");
        return codec;
    }

    /** builder */
    static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    /** ComponentType.Builder */
    final class class_9332<T> {
        private Codec<T> codec;
        private class_9139<? super class_9129, T> packetCodec;

        /** codec */
        public class_9332<T> method_57881(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /** packetCodec */
        public class_9332<T> method_57882(class_9139<? super class_9129, T> packetCodec) {
            this.packetCodec = packetCodec;
            return this;
        }

        /** build */
        public class_9331<T> method_57880() {
            if (codec == null && packetCodec == null) throw new NullPointerException("Missing Codec for component");
            Codec<T> savedCodec = codec;
            class_9139<? super class_9129, T> streamCodec = packetCodec != null ? packetCodec : class_9135.method_56368(codec);
            return new class_9331<T>() {
                @Override
                public Codec<T> method_57875() { return savedCodec; }

                @Override
                public class_9139<? super class_9129, T> method_58912() { return streamCodec; }

                @Override
                public String toString() {
                    class_2960 id = class_7923.field_49658.method_10221(this);
                    return id == null ? "unregistered component" : id.toString();
                }
            };
        }
    }
}
