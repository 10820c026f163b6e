// Stand-in for NeoForge's AddPackFindersEvent (mod bus): posted once per pack type; mods add the packs they ship.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;

public class AddPackFindersEvent extends Event {
    private final class_3264 packType;
    private final List<FoundPack> packs = new ArrayList<>();

    public AddPackFindersEvent(class_3264 packType) {
        this.packType = packType;
    }

    /** Adds the pack at the mod resource folder named by the location's path, if it is of this event's type. */
    public void addPackFinders(class_2960 packLocation, class_3264 packType, class_2561 title, PackSource source,
            boolean alwaysActive, Pack.Position position) {
        if (packType == this.packType) packs.add(new FoundPack(packLocation, title, alwaysActive));
    }

    /** Loader hook: the packs added for this type. */
    public List<FoundPack> getPacks() { return List.copyOf(packs); }

    public record FoundPack(class_2960 location, class_2561 title, boolean alwaysActive) {
    }
}
