package net.galvalor.brecher_breeding.pasture;

/**
 * Marker interface for pasture blocks that support breeding.
 */
public interface PastureBlockMarker {
}
