// Stand-in for Minecraft's DummyProfiler / InactiveProfiler (intermediary class_3689).
package net.minecraft;

public final class class_3689 implements class_3695 {
    /** INSTANCE */
    public static final class_3689 field_16280 = new class_3689();

    private class_3689() {
    }
}
