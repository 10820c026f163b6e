// Stand-in for Minecraft's BlockRenderType / RenderShape (intermediary class_2464).
package net.minecraft;

public enum class_2464 {
    field_11458 // MODEL
}
