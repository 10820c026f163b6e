// Stand-in for Minecraft's ContainerComponent / ItemContainerContents (intermediary class_9288): the stacks of a
// container item (a shulker box), by slot; saved as a list of {slot, item} for the non-empty slots.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_9288 {
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    /** fromStacks: copies of the stacks, trailing empty slots dropped. */
    public static class_9288 method_57493(List<class_1799> stacks) {
        int size = stacks.size();
        while (size > 0 && stacks.get(size - 1).method_7960()) size--;
        List<class_1799> copies = new ArrayList<>();
        for (int i = 0; i < size; i++) copies.add(stacks.get(i).method_7972());
        return new class_9288(copies);
    }

    /** stream: copies of every slot's stack. */
    public Stream<class_1799> method_57489() {
        return stacks.stream().map(class_1799::method_7972);
    }

    /** copyTo: copies of the stacks into the list, the rest of it emptied. */
    public void method_57492(class_2371<class_1799> target) {
        for (int i = 0; i < target.size(); i++) target.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
    }

    /** iterateNonEmpty: copies of the non-empty stacks. */
    public Iterable<class_1799> method_59714() {
        return stacks.stream().filter(s -> !s.method_7960()).map(class_1799::method_7972).toList();
    }

    private record Slot(int slot, class_1799 item) {
    }

    private static final Codec<Slot> SLOT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(0, 255).fieldOf("slot").forGetter(Slot::slot),
            class_1799.field_24671.fieldOf("item").forGetter(Slot::item)
    ).apply(instance, Slot::new));

    /** CODEC */
    public static final Codec<class_9288> field_49335 = SLOT_CODEC.listOf().xmap(slots -> {
        List<class_1799> stacks = new ArrayList<>();
        for (Slot slot : slots) {
            while (stacks.size() <= slot.slot()) stacks.add(class_1799.field_8037);
            stacks.set(slot.slot(), slot.item());
        }
        return method_57493(stacks);
    }, container -> {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < container.stacks.size(); i++) {
            if (!container.stacks.get(i).method_7960()) slots.add(new Slot(i, container.stacks.get(i)));
        }
        return slots;
    });

    /** PACKET_CODEC */
    public static final class_9139<class_9129, class_9288> field_49336 = class_9139.method_56437((buf, container) -> {
        buf.method_10804(container.stacks.size());
        for (class_1799 stack : container.stacks) class_1799.field_48350.encode(buf, stack);
    }, buf -> {
        List<class_1799> stacks = new ArrayList<>();
        for (int i = buf.method_10816(); i > 0; i--) stacks.add(class_1799.field_48350.decode(buf));
        return new class_9288(stacks);
    });

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9288 c && class_1799.listsEqual(stacks, c.stacks);
    }

    @Override
    public int hashCode() {
        return stacks.stream().mapToInt(class_1799::hash).sum();
    }
}
