// Stand-in for Brigadier's CommandExceptionType, written from how the mod calls it: the kind of a
// command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
