// Stand-in for Minecraft's ReturnValueConsumer / CommandResultCallback (intermediary class_8935): told
// how a command ended.
package net.minecraft;

@FunctionalInterface
public interface class_8935 {
    /** onResult */
    void method_54949(boolean successful, int returnValue);
}
