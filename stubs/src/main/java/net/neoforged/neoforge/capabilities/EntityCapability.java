// Stand-in for NeoForge's EntityCapability: a capability of entities. Nothing in this game registers entity
// providers (no curios), so every entity answers null.
package net.neoforged.neoforge.capabilities;

import net.minecraft.class_1297;
import net.minecraft.class_2960;

public final class EntityCapability<T, C> extends BaseCapability<T, C> {
    private EntityCapability(class_2960 name, Class<T> typeClass) {
        super(name, typeClass);
    }

    public static <T> EntityCapability<T, Void> createVoid(class_2960 name, Class<T> typeClass) {
        return new EntityCapability<>(name, typeClass);
    }

    public T getCapability(class_1297 entity, C context) {
        return null;
    }
}
