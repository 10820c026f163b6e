// Stand-in for Minecraft's DimensionType (intermediary class_2874): known only by its key (class_1937.method_40134).
package net.minecraft;

public final class class_2874 {
}
