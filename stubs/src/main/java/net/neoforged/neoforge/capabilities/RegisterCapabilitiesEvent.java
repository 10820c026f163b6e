// Stand-in for NeoForge's RegisterCapabilitiesEvent (mod bus): mods attach capability providers to block entity types.
package net.neoforged.neoforge.capabilities;

import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T, C, BE extends class_2586> void registerBlockEntity(BlockCapability<T, C> capability,
            class_2591<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.register(type, provider);
    }
}
