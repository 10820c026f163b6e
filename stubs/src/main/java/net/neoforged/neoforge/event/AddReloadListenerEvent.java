// Stand-in for NeoForge's AddReloadListenerEvent (game bus): mods add the listeners a data-pack load runs.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3302;
import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<class_3302> listeners = new ArrayList<>();

    public void addListener(class_3302 listener) { listeners.add(listener); }

    /** Loader hook: the listeners added, in order, to run on the data-pack load. */
    public List<class_3302> getListeners() { return List.copyOf(listeners); }
}
