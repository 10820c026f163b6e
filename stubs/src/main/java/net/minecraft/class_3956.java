// Stand-in for Minecraft's RecipeType (intermediary class_3956): which kind of recipe (here only
// crafting).
package net.minecraft;

public final class class_3956<T extends class_1860<?>> {
    /** CRAFTING */
    public static final class_3956<class_3955> field_17545 = new class_3956<>("crafting");

    private final String name;

    private class_3956(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
