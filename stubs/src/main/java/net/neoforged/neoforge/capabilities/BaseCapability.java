// Stand-in for NeoForge's BaseCapability: a capability's name and the type it hands out.
package net.neoforged.neoforge.capabilities;

import net.minecraft.class_2960;

public abstract class BaseCapability<T, C> {
    private final class_2960 name;
    private final Class<T> typeClass;

    protected BaseCapability(class_2960 name, Class<T> typeClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    public class_2960 name() { return name; }

    public Class<T> typeClass() { return typeClass; }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
