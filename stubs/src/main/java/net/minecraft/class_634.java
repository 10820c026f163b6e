// Stand-in for Minecraft's ClientPlayNetworkHandler / ClientPacketListener (intermediary class_634):
// the client's end of its connection while playing.
package net.minecraft;

public class class_634 {
}
