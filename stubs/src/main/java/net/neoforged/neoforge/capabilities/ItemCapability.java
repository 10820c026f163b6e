// Stand-in for NeoForge's ItemCapability: nothing here registers item providers, so every stack answers null.
package net.neoforged.neoforge.capabilities;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

public final class ItemCapability<T, C> {
    private ItemCapability() {
    }

    public static <T> ItemCapability<T, Void> createVoid(class_2960 name, Class<T> typeClass) {
        return new ItemCapability<>();
    }

    public T getCapability(class_1799 stack, C context) {
        return null;
    }
}
