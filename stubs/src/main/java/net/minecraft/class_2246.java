// Stand-in for Minecraft's Blocks (intermediary class_2246): the vanilla blocks the mod and its
// tests name, registered under their ids.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637())); // AIR
    public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637())); // STONE
    public static final class_2248 field_10312 = register("hopper", new class_2377(class_4970.class_2251.method_9637())); // HOPPER

    private static <B extends class_2248> B register(String path, B block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), block);
    }
}
