// Stand-in for Minecraft's BlockSoundGroup / SoundType (intermediary class_2498): which sounds a block
// makes.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11533 = new class_2498(); // METAL
}
