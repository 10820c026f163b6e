// Stand-in for Minecraft's FeatureSet (intermediary class_7699): the feature flags something needs.
package net.minecraft;

import java.util.Set;

public final class class_7699 {
    private final Set<String> flags;

    class_7699(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    @Override
    public String toString() { return "FeatureSet" + flags; }
}
