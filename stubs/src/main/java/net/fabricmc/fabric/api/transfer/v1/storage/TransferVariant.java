// Stand-in for Fabric API's TransferVariant: an immutable kind of resource (e.g. an item with its components).
package net.fabricmc.fabric.api.transfer.v1.storage;

public interface TransferVariant<O> {
    /** True for the empty variant. */
    boolean isBlank();
}
