// Stand-in for Minecraft's PacketCodecs / ByteBufCodecs (intermediary class_9135), written from how the mod
// calls it: stream codecs of plain values over a Netty ByteBuf, in Minecraft's wire format.
package net.minecraft;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;

public final class class_9135 {
    /** BOOL */
    public static final class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56437(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    /** INTEGER (four bytes) */
    public static final class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56437(ByteBuf::writeInt, ByteBuf::readInt);
    /** VAR_INT */
    public static final class_9139<ByteBuf, Integer> field_49675 = class_9139.method_56437(class_2540::writeVarInt, class_2540::readVarInt);
    /** VAR_LONG */
    public static final class_9139<ByteBuf, Long> field_48551 = class_9139.method_56437(class_2540::writeVarLong, class_2540::readVarLong);
    /** DOUBLE */
    public static final class_9139<ByteBuf, Double> field_48553 = class_9139.method_56437(ByteBuf::writeDouble, ByteBuf::readDouble);
    /** STRING (at most 32767 characters) */
    public static final class_9139<ByteBuf, String> field_48554 = method_56364(32767);

    /** string(maxLength) */
    public static class_9139<ByteBuf, String> method_56364(int maxLength) {
        return class_9139.method_56437((buf, text) -> class_2540.writeString(buf, text, maxLength),
                buf -> class_2540.readString(buf, maxLength));
    }

    /** codec(codec): the value as NBT, through its persistent codec. */
    public static <T> class_9139<ByteBuf, T> method_56368(Codec<T> codec) {
        return class_9139.method_56437(
                (buf, value) -> class_2540.writeNbt(buf, codec.encodeStart(class_2509.field_11560, value).getOrThrow(IllegalArgumentException::new)),
                buf -> {
                    class_2520 nbt = class_2540.readNbt(buf);
                    return codec.parse(class_2509.field_11560, nbt == null ? class_2491.field_21033 : nbt).getOrThrow(IllegalArgumentException::new);
                });
    }
}
