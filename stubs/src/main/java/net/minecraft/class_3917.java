// Stand-in for Minecraft's ScreenHandlerType / MenuType (intermediary class_3917), written from how
// the mod calls it: makes the client's copy of a menu.
package net.minecraft;

public class class_3917<T extends class_1703> {
    /** GENERIC_9X3 */
    public static final class_3917<class_1707> field_17326 = class_2378.method_10230(class_7923.field_41187,
            class_2960.method_60655("minecraft", "generic_9x3"), new class_3917<>((id, inventory) -> class_1707.method_19245(id, inventory, new class_1277(27)), class_7701.field_40182));

    private final class_3918<T> factory;

    /** The feature set is not used here. */
    public class_3917(class_3918<T> factory, class_7699 features) {
        this.factory = factory;
    }

    /** create(syncId, playerInventory): the client-side menu. */
    public T create(int syncId, class_1661 playerInventory) { return factory.create(syncId, playerInventory); }

    /** Factory */
    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
