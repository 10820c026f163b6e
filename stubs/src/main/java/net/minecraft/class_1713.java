// Stand-in for Minecraft's SlotActionType / ClickType (intermediary class_1713): what a click in a menu does.
package net.minecraft;

public enum class_1713 {
    field_7790, // PICKUP
    field_7794, // QUICK_MOVE
    field_7791, // SWAP
    field_7795 // THROW
}
