package net.galvalor.brecher_breeding.platform;

import java.util.List;

import net.minecraft.class_1799;

/**
 * A container within a container, such as a shulker box held in a slot.
 * Changed stacks are written back with a compare-and-replace, so a write is
 * rejected when the nested container changed in the meantime.
 */
public interface NestedInventory {
    int slots();

    class_1799 get(int slot);

    /**
     * Replace a slot atomically. Returns false (and changes nothing) when the
     * current contents no longer match {@code expected}.
     */
    boolean replace(int slot, class_1799 expected, class_1799 replacement);

    /**
     * Remove and return stacks stranded outside the advertised {@link #slots()}
     * range. None by default.
     */
    default List<class_1799> takeOrphans() {
        // Implementations that cannot hold stacks outside slots() keep this empty default.
        return List.of();
    }
}
