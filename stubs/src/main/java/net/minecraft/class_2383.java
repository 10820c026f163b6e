// Stand-in for Minecraft's HorizontalFacingBlock (intermediary class_2383): holds the horizontal
// FACING property.
package net.minecraft;

public final class class_2383 {
    /** FACING: north, south, west or east. */
    public static final class_2753 field_11177 = class_2753.method_11845("facing", d -> d.method_10164() == 0);
}
