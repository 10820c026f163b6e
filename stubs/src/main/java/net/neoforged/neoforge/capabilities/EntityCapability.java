// Stand-in for NeoForge's EntityCapability: nothing here registers entity providers (no curios), so it answers null.
package net.neoforged.neoforge.capabilities;

import net.minecraft.class_1297;
import net.minecraft.class_2960;

public final class EntityCapability<T, C> {
    private EntityCapability() {
    }

    public static <T> EntityCapability<T, Void> createVoid(class_2960 name, Class<T> typeClass) {
        return new EntityCapability<>();
    }

    public T getCapability(class_1297 entity, C context) {
        return null;
    }
}
