// Stand-in for Minecraft's ActionResult / InteractionResult (intermediary class_1269): the outcome of
// using a block or an item.
package net.minecraft;

public enum class_1269 {
    field_5812, // SUCCESS
    field_21466, // CONSUME
    field_5811, // PASS
    field_5814; // FAIL

    /** isAccepted: the use was handled. */
    public boolean method_23665() { return this != field_5811 && this != field_5814; }
}
