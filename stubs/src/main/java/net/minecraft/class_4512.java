// Stand-in for Minecraft's GameTestAssertException (intermediary class_4512): a failed game-test check.
package net.minecraft;

public class class_4512 extends RuntimeException {
    public class_4512(String message) { super(message); }
}
