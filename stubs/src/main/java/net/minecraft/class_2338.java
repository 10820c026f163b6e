// Stand-in for Minecraft's BlockPos (intermediary class_2338), written from how the mod calls it:
// an immutable block position.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

public class class_2338 {
    /** CODEC: the three coordinates as an int list. */
    public static final Codec<class_2338> field_25064 = Codec.INT.listOf().comapFlatMap(
            list -> list.size() == 3 ? DataResult.success(new class_2338(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Block position needs 3 coordinates, got " + list),
            pos -> List.of(pos.x, pos.y, pos.z));

    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** ofFloored */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int method_10263() { return x; } // getX
    public int method_10264() { return y; } // getY
    public int method_10260() { return z; } // getZ

    /** add(dx, dy, dz) */
    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz);
    }

    /** offset(direction) */
    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.method_10148(), direction.method_10164(), direction.method_10165());
    }

    public class_2338 method_10084() { return method_10093(class_2350.field_11036); } // up
    public class_2338 method_10074() { return method_10093(class_2350.field_11033); } // down

    /** toCenterPos */
    public class_243 method_46558() { return class_243.method_24953(this); }

    /** toImmutable: positions here are always immutable. */
    public class_2338 method_10062() { return this; }

    /** toShortString: "x, y, z" */
    public String method_23854() { return x + ", " + y + ", " + z; }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2338 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
