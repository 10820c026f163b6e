// Stand-in for Minecraft's RegistryKeys / Registries (intermediary class_7924): the keys of the registries the
// mod uses.
package net.minecraft;

public final class class_7924 {
    private static <T> class_5321<class_2378<T>> of(String id) {
        return class_5321.method_29180(class_2960.method_60655("minecraft", id));
    }

    /** ITEM */
    public static final class_5321<class_2378<class_1792>> field_41197 = of("item");
    /** BLOCK */
    public static final class_5321<class_2378<class_2248>> field_41254 = of("block");
    /** BLOCK_ENTITY_TYPE */
    public static final class_5321<class_2378<class_2591<?>>> field_41255 = of("block_entity_type");
    /** SCREEN_HANDLER / MENU */
    public static final class_5321<class_2378<class_3917<?>>> field_41207 = of("menu");
    /** ITEM_GROUP / CREATIVE_MODE_TAB */
    public static final class_5321<class_2378<class_1761>> field_44688 = of("creative_mode_tab");
    /** DATA_COMPONENT_TYPE */
    public static final class_5321<class_2378<class_9331<?>>> field_49659 = of("data_component_type");
    /** SOUND_EVENT */
    public static final class_5321<class_2378<class_3414>> field_41225 = of("sound_event");
    /** WORLD / DIMENSION */
    public static final class_5321<class_2378<class_1937>> field_41223 = of("dimension");
    /** DIMENSION_TYPE */
    public static final class_5321<class_2378<class_2874>> field_41241 = of("dimension_type");
}
