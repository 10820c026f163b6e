// Stand-in for Minecraft's GlobalPos (intermediary class_4208), written from how the mod calls it: a
// block position in a named dimension.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record class_4208(class_5321<class_1937> comp_2207, class_2338 comp_2208) { // dimension, pos
    /** CODEC: {dimension: "minecraft:overworld", pos: [x, y, z]} */
    public static final Codec<class_4208> field_25066 = RecordCodecBuilder.create(instance -> instance.group(
            class_1937.field_25178.fieldOf("dimension").forGetter(class_4208::comp_2207),
            class_2338.field_25064.fieldOf("pos").forGetter(class_4208::comp_2208)).apply(instance, class_4208::new));

    /** create(dimension, pos) */
    public static class_4208 method_19443(class_5321<class_1937> dimension, class_2338 pos) {
        return new class_4208(dimension, pos.method_10062());
    }

    @Override
    public String toString() { return comp_2207.method_29177() + " " + comp_2208; }
}
