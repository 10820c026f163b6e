package net.galvalor.brecher_breeding.breeding;

import java.util.Optional;

import net.galvalor.brecher_breeding.egg.EggPayload;

/** An egg payload plus the offspring form it was rolled for, if any. */
public record EggDraft(EggPayload payload, Optional<OffspringForm> form) {

}
