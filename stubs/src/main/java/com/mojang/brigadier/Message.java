// Stand-in for Brigadier's Message, written from how the mod calls it: text shown for a command error.
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}
