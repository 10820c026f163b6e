// Stand-in for Minecraft's BlockSoundGroup / SoundType (intermediary class_2498): which sounds a block
// makes, named by id.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11544 = new class_2498("stone"); // STONE
    public static final class_2498 field_11533 = new class_2498("metal"); // METAL

    private final String name;

    public class_2498(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
