// Stand-in for Minecraft's StringIdentifiable (intermediary class_3542): an enum value with a name,
// used by enum block-state properties.
package net.minecraft;

public interface class_3542 {
    /** asString */
    String method_15434();
}
