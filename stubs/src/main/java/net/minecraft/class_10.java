// Stand-in for Minecraft's NavigationType / PathComputationType (intermediary class_10).
package net.minecraft;

public enum class_10 {
}
