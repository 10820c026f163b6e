// Stand-in for Minecraft's BundleContentsComponent / BundleContents (intermediary class_9276): the stacks in a
// bundle, saved as a list of stacks.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;

public final class class_9276 {
    private final List<class_1799> stacks;

    public class_9276(List<class_1799> stacks) {
        this.stacks = List.copyOf(stacks);
    }

    /** iterate: the stacks (not copies, as in the game). */
    public Iterable<class_1799> method_59708() {
        return stacks;
    }

    /** get(index) */
    public class_1799 method_57422(int index) {
        return stacks.get(index);
    }

    /** size */
    public int method_57426() {
        return stacks.size();
    }

    /** CODEC */
    public static final Codec<class_9276> field_49345 = class_1799.field_24671.listOf().xmap(class_9276::new, b -> b.stacks);

    /** PACKET_CODEC */
    public static final class_9139<class_9129, class_9276> field_49346 = class_9139.method_56437((buf, bundle) -> {
        buf.method_10804(bundle.stacks.size());
        for (class_1799 stack : bundle.stacks) class_1799.field_48349.encode(buf, stack);
    }, buf -> {
        List<class_1799> stacks = new ArrayList<>();
        for (int i = buf.method_10816(); i > 0; i--) stacks.add(class_1799.field_48349.decode(buf));
        return new class_9276(stacks);
    });

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9276 b && class_1799.listsEqual(stacks, b.stacks);
    }

    @Override
    public int hashCode() {
        return stacks.stream().mapToInt(class_1799::hash).sum();
    }
}
