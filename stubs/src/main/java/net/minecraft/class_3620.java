// Stand-in for Minecraft's MapColor (intermediary class_3620): the colour a block shows on maps.
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_16005 = new class_3620(); // IRON_GRAY
}
