// Stand-in for Minecraft's AbstractServerCommandSource / ExecutionCommandSource (intermediary
// class_8839): the command-source side the command engine sees.
package net.minecraft;

public interface class_8839<T extends class_8839<T>> {
}
