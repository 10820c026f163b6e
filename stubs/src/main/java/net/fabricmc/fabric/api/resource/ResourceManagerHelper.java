// Stand-in for Fabric API's ResourceManagerHelper: the reload listeners registered per resource type
// (client assets or server data) and the mods' built-in resource packs; the host reads both when it
// loads resources.
package net.fabricmc.fabric.api.resource;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3264;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> BY_TYPE = new ConcurrentHashMap<>();
    private static final List<BuiltinPack> BUILTIN_PACKS = new CopyOnWriteArrayList<>();

    private final List<IdentifiableResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    private ResourceManagerHelper() {
    }

    /** A pack at resourcepacks/<id path> inside a mod. */
    public record BuiltinPack(class_2960 id, ModContainer container, class_2561 displayName, ResourcePackActivationType activationType) {
        public Optional<Path> root() {
            return container.findPath("resourcepacks/" + id.method_12832());
        }
    }

    public static ResourceManagerHelper get(class_3264 type) {
        return BY_TYPE.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public synchronized void registerReloadListener(IdentifiableResourceReloadListener listener) {
        if (listeners.stream().anyMatch(l -> l.getFabricId().equals(listener.getFabricId()))) {
            throw new IllegalStateException("A reload listener with id " + listener.getFabricId() + " is already registered");
        }
        listeners.add(listener);
    }

    /** Host: the listeners in registration order. */
    public List<IdentifiableResourceReloadListener> listeners() {
        return List.copyOf(listeners);
    }

    /** False (and nothing registered) when the mod has no such pack folder. */
    public static boolean registerBuiltinResourcePack(class_2960 id, ModContainer container, class_2561 displayName,
                                                      ResourcePackActivationType activationType) {
        BuiltinPack pack = new BuiltinPack(id, container, displayName, activationType);
        if (pack.root().isEmpty()) return false;
        BUILTIN_PACKS.add(pack);
        return true;
    }

    /** Host: the built-in packs in registration order. */
    public static List<BuiltinPack> builtinPacks() {
        return List.copyOf(BUILTIN_PACKS);
    }
}
