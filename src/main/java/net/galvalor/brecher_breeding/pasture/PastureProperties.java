package net.galvalor.brecher_breeding.pasture;

import net.minecraft.class_2746;

/** Block state properties added to the pasture block. */
public final class PastureProperties {

    /**
     * Holds only the two boolean state properties and is never instantiated.
     */
    private PastureProperties() { }

    /** Whether the pasture holds an egg. */
    public static final class_2746 HAS_EGG = class_2746.method_11825("has_egg");

    /** Breeding activation toggle. */
    public static final class_2746 BREEDING_ACTIVATED = class_2746.method_11825("breeding_activated");

}
