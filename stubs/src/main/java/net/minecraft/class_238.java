// Stand-in for Minecraft's Box / AABB (intermediary class_238), written from how the mod calls it:
// an axis-aligned box used to find entities.
package net.minecraft;

public class class_238 {
    public final double field_1323, field_1322, field_1321; // minX, minY, minZ
    public final double field_1320, field_1325, field_1324; // maxX, maxY, maxZ

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_1323 = Math.min(x1, x2);
        field_1322 = Math.min(y1, y2);
        field_1321 = Math.min(z1, z2);
        field_1320 = Math.max(x1, x2);
        field_1325 = Math.max(y1, y2);
        field_1324 = Math.max(z1, z2);
    }

    /** The unit box of a block. */
    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    /** expand(value) on every side */
    public class_238 method_1014(double value) {
        return new class_238(field_1323 - value, field_1322 - value, field_1321 - value,
                field_1320 + value, field_1325 + value, field_1324 + value);
    }

    /** intersects */
    public boolean method_994(class_238 other) {
        return field_1323 < other.field_1320 && field_1320 > other.field_1323 && field_1322 < other.field_1325
                && field_1325 > other.field_1322 && field_1321 < other.field_1324 && field_1324 > other.field_1321;
    }

    @Override
    public String toString() {
        return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
