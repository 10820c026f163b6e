// Stand-in for NeoForge's RegisterPayloadHandlersEvent (mod bus): mods register their payloads here.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** Both sides must register a payload under the same version to exchange it. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
