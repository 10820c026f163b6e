// Stand-in for Minecraft's Pack (a resource or data pack in the pack list), named here only for its Position.
package net.minecraft.server.packs.repository;

public final class Pack {
    /** Where a pack goes in the list: TOP packs override the ones below. */
    public enum Position {
        TOP
    }
}
