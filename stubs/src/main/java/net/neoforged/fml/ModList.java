// Stand-in for FML's ModList: the mods that are loaded, by id.
package net.neoforged.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    private ModList() {
    }

    public static ModList get() { return INSTANCE; }

    /** Loader hook: adds a loaded mod (also for mods that are present only as stand-ins, such as cobblemon). */
    public void add(ModContainer container) { mods.put(container.getModId(), container); }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }
}
