// Stand-in for Minecraft's Drawable / Renderable (intermediary class_4068): something a screen draws each frame.
package net.minecraft;

public interface class_4068 {
    /** render */
    void method_25394(class_332 graphics, int mouseX, int mouseY, float delta);
}
