/*
 * Holds the two flags set on an egg after laying, cracked and sterile, as a stack component. CODEC
 * stores them and STREAM_CODEC sends them; changes make new instances that callers write back to
 * the stack.
 */
package net.galvalor.brecher_breeding.egg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_1799;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/** Marks set on an egg after it was laid, kept apart from the sealed {@link EggData}. */
public record EggMarks(boolean cracked, boolean sterile) {

    public static final EggMarks NONE = new EggMarks(false, false);

    /**
     * A missing key decodes as false, so stored marks lacking either flag read as unmarked.
     */
    public static final Codec<EggMarks> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("cracked", false).forGetter(EggMarks::cracked),
            Codec.BOOL.optionalFieldOf("sterile", false).forGetter(EggMarks::sterile)
    ).apply(instance, EggMarks::new));

    public static final class_9139<ByteBuf, EggMarks> STREAM_CODEC = class_9139.method_56435(
            class_9135.field_48547, EggMarks::cracked,
            class_9135.field_48547, EggMarks::sterile,
            EggMarks::new);

    /**
     * Keeps the sterile flag; the record never changes in place, so callers must set the result on
     * the stack.
     */
    public EggMarks withCracked() {
        return new EggMarks(true, this.sterile);
    }

    public EggMarks withSterile() {
        return new EggMarks(this.cracked, true);
    }

    /** The stack's marks, defaulting to none. */
    public static EggMarks of(class_1799 stack) {
        EggMarks marks = stack.method_57824(ModRegistries.EGG_MARKS.get());
        // A stack without the component reads as NONE, so callers never handle null.
        return marks == null ? NONE : marks;
    }
}
