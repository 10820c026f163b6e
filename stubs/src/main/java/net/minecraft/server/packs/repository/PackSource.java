// Stand-in for Minecraft's PackSource: where a pack comes from (the mod names only built-in packs).
package net.minecraft.server.packs.repository;

public enum PackSource {
    BUILT_IN
}
