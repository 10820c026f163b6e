// Stand-in for Minecraft's ItemColorProvider / ItemColor (intermediary class_326): the tint of one layer of an item
// model, -1 for none.
package net.minecraft;

public interface class_326 {
    int getColor(class_1799 stack, int tintIndex);
}
