// Stand-in for Fabric API's PayloadTypeRegistry: the payload types each phase and direction knows, each
// with the stream codec that writes and reads it; the host looks codecs up by payload id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_2540> CONFIGURATION_C2S = new PayloadTypeRegistry<>("configuration C2S");
    private static final PayloadTypeRegistry<class_2540> CONFIGURATION_S2C = new PayloadTypeRegistry<>("configuration S2C");
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");

    private final String name;
    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    public static PayloadTypeRegistry<class_2540> configurationC2S() { return CONFIGURATION_C2S; }

    public static PayloadTypeRegistry<class_2540> configurationS2C() { return CONFIGURATION_S2C; }

    public static PayloadTypeRegistry<class_9129> playC2S() { return PLAY_C2S; }

    public static PayloadTypeRegistry<class_9129> playS2C() { return PLAY_S2C; }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Payload type " + id.comp_2242() + " is already registered for " + name);
        }
    }

    /** The codec registered for this payload id, or null. */
    @SuppressWarnings("unchecked")
    public @Nullable class_9139<? super B, class_8710> get(class_2960 id) {
        return (class_9139<? super B, class_8710>) codecs.get(id);
    }

    /** Host: every payload id registered here. */
    public java.util.Set<class_2960> ids() {
        return java.util.Set.copyOf(codecs.keySet());
    }
}
