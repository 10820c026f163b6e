// Stand-in for Minecraft's CommandRegistryAccess / CommandBuildContext (intermediary class_7157): what
// commands may look up while they are built. Nothing is looked up through it yet.
package net.minecraft;

public interface class_7157 {
}
