// Stand-in for Minecraft's NarrationPart / NarratedElementType (intermediary class_6381).
package net.minecraft;

public enum class_6381 {
    /** TITLE */
    field_33788
}
