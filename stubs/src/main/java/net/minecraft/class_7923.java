// Stand-in for Minecraft's Registries / BuiltInRegistries (intermediary class_7923): the built-in registries the
// mod uses, and the root registry holding them. Vanilla entries register themselves when their holder class
// loads; the end of this class loads the item, component and sound holders (class_1802, class_9334, class_3417),
// which depend on no other holder. Blocks and block entity types (class_2246, class_2591) register when first used.
package net.minecraft;

public final class class_7923 {
    /** REGISTRIES: the root registry. */
    public static final class_2370<class_2378<?>> field_41167 = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", "root")));

    private static <T> class_2370<T> create(class_5321<class_2378<T>> key) {
        class_2370<T> registry = new class_2370<>(key);
        field_41167.add(class_5321.method_29179(field_41167.method_30517(), key.method_29177()), registry);
        return registry;
    }

    /** ITEM */
    public static final class_2378<class_1792> field_41178 = create(class_7924.field_41197);
    /** BLOCK */
    public static final class_2378<class_2248> field_41175 = create(class_7924.field_41254);
    /** BLOCK_ENTITY_TYPE */
    public static final class_2378<class_2591<?>> field_41181 = create(class_7924.field_41255);
    /** SCREEN_HANDLER / MENU */
    public static final class_2378<class_3917<?>> field_41187 = create(class_7924.field_41207);
    /** ITEM_GROUP / CREATIVE_MODE_TAB */
    public static final class_2378<class_1761> field_44687 = create(class_7924.field_44688);
    /** DATA_COMPONENT_TYPE */
    public static final class_2378<class_9331<?>> field_49658 = create(class_7924.field_49659);
    /** SOUND_EVENT */
    public static final class_2378<class_3414> field_41172 = create(class_7924.field_41225);

    /** Stand-in: binds the tags of every built-in registry from the data resources (a data pack load). */
    public static void loadTags(class_3300 data) {
        for (class_2378<?> registry : field_41167) ((class_2370<?>) registry).loadTags(data);
    }

    static {
        for (String holder : new String[]{"class_9334", "class_1802", "class_3417"}) {
            try {
                Class.forName("net.minecraft." + holder, true, class_7923.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
