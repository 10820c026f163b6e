// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the vanilla sounds the mod plays, registered
// in the sound registry.
package net.minecraft;

public final class class_3417 {
    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /** ENTITY_CHICKEN_EGG (an egg is laid) */
    public static final class_3414 field_15219 = register("entity.chicken.egg");
    /** ENTITY_TURTLE_EGG_CRACK (the cracker's sound) */
    public static final class_3414 field_15109 = register("entity.turtle.egg_crack");
    /** the sterilizer's sound (id picked: block.brewing_stand.brew) */
    public static final class_3414 field_14975 = register("block.brewing_stand.brew");
}
