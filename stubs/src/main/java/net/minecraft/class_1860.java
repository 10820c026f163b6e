// Stand-in for Minecraft's Recipe (intermediary class_1860), written from how the mod calls it.
package net.minecraft;

public interface class_1860<I> {
    /** matches */
    boolean method_8115(I input, class_1937 world);

    /** getResult: a fresh copy of the result stack. */
    class_1799 method_8110(class_7225.class_7874 registries);

    /** getIngredients */
    class_2371<class_1856> method_8117();

    /** getType */
    class_3956<?> method_17716();
}
