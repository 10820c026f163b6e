// Stand-in for Minecraft's Items (intermediary class_1802): the vanilla items the mod names, registered under
// their vanilla ids.
package net.minecraft;

/**
 * Registers the vanilla items named below in the item registry under minecraft ids when the class
 * first loads.
 */
public final class class_1802 {
    private static class_1792 register(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path), item);
    }

    /**
     * Every item here is a plain item with only stack size and durability, unlike Minecraft, where
     * stone, dirt or cake are block items and swords or food carry their own behaviour.
     */
    private static class_1792 register(String path, int maxCount, int maxDamage) {
        return register(path, new class_1792(new class_1792.class_1793().method_7889(maxCount).method_7895(maxDamage)));
    }

    /** AIR: the item of an empty stack. */
    public static final class_1792 field_8162 = register("air", 64, 0);
    /** STONE */
    public static final class_1792 field_20391 = register("stone", 64, 0);
    /** COBBLESTONE */
    public static final class_1792 field_20412 = register("cobblestone", 64, 0);
    /** DIRT */
    public static final class_1792 field_8831 = register("dirt", 64, 0);
    /** EGG */
    public static final class_1792 field_8803 = register("egg", 16, 0);
    /** STICK */
    public static final class_1792 field_8600 = register("stick", 64, 0);
    /** DIAMOND */
    public static final class_1792 field_8477 = register("diamond", 64, 0);
    /** IRON_INGOT */
    public static final class_1792 field_8620 = register("iron_ingot", 64, 0);
    /** SHULKER_BOX */
    public static final class_1792 field_8545 = register("shulker_box", 1, 0);
    /** BUNDLE */
    public static final class_1792 field_27023 = register("bundle", 1, 0);
    /** SHEARS */
    public static final class_1792 field_8868 = register("shears", 1, 238);
    /** WOODEN_SWORD */
    public static final class_1792 field_8091 = register("wooden_sword", 1, 59);
    /** STONE_SWORD */
    public static final class_1792 field_8528 = register("stone_sword", 1, 131);
    /** IRON_SWORD */
    public static final class_1792 field_8371 = register("iron_sword", 1, 250);
    /** GOLDEN_SWORD */
    public static final class_1792 field_8845 = register("golden_sword", 1, 32);
    /** DIAMOND_SWORD */
    public static final class_1792 field_8802 = register("diamond_sword", 1, 1561);
    /** CAKE */
    public static final class_1792 field_17534 = register("cake", 1, 0);
    /** PUMPKIN_PIE */
    public static final class_1792 field_8741 = register("pumpkin_pie", 64, 0);
    /** MILK_BUCKET */
    public static final class_1792 field_8103 = register("milk_bucket", 1, 0);
    /** SUGAR */
    public static final class_1792 field_8479 = register("sugar", 64, 0);
    /** WHEAT */
    public static final class_1792 field_8861 = register("wheat", 64, 0);
    /** PUMPKIN */
    public static final class_1792 field_17518 = register("pumpkin", 64, 0);
}
