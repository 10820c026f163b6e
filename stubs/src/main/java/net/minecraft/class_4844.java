// Stand-in for Minecraft's Uuids / UUIDUtil (intermediary class_4844), written from how the mod calls it.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.List;
import java.util.UUID;

public final class class_4844 {
    /** INT_STREAM_CODEC / CODEC: a uuid as four ints, most significant first (an int array in NBT). */
    public static final Codec<UUID> field_25122 = Codec.INT.listOf().comapFlatMap(ints -> ints.size() != 4
                    ? DataResult.error(() -> "Input is not a list of 4 elements")
                    : DataResult.success(new UUID((long) ints.get(0) << 32 | ints.get(1) & 0xFFFFFFFFL, (long) ints.get(2) << 32 | ints.get(3) & 0xFFFFFFFFL)),
            id -> List.of((int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(),
                    (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()));

    /** PACKET_CODEC: two longs. */
    public static final class_9139<ByteBuf, UUID> field_48453 = class_9139.method_56437(
            (buf, id) -> buf.writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()),
            buf -> new UUID(buf.readLong(), buf.readLong()));
}
