// Stand-in for Minecraft's NavigationType / PathComputationType (intermediary class_10).
package net.minecraft;

public enum class_10 {
    field_50, // LAND
    field_48, // WATER
    field_51 // AIR
}
