// Stand-in for Minecraft's BlockEntity (intermediary class_2586), written from how the mod calls it:
// the data a block keeps at one position, saved and loaded through NBT.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> field_11864; // type
    protected class_1937 field_11863; // world, null until placed
    protected final class_2338 field_11867; // pos
    protected boolean field_11865; // removed
    private class_2680 field_11866; // cachedState

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.field_11864 = type;
        this.field_11867 = pos.method_10062();
        this.field_11866 = state;
    }

    /** createFromNbt / loadStatic: a block entity of the type named by "id", loaded; null when unknown. */
    public static class_2586 method_11005(class_2338 pos, class_2680 state, class_2487 nbt, class_7225.class_7874 registries) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_2591<?> type = id == null ? null : class_7923.field_41181.method_10223(id);
        class_2586 entity = type == null ? null : type.method_11032(pos, state);
        if (entity != null) entity.method_58690(nbt, registries);
        return entity;
    }

    /** writeNbt / saveAdditional */
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {}

    /** readNbt / loadAdditional */
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {}

    /** read / loadWithComponents */
    public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) {
        method_11014(nbt, registries);
    }

    /** createNbt / saveWithoutMetadata */
    public final class_2487 method_38244(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        return nbt;
    }

    /** createNbtWithId: with "id". */
    public final class_2487 method_38243(class_7225.class_7874 registries) {
        class_2487 nbt = method_38244(registries);
        nbt.method_10582("id", String.valueOf(class_7923.field_41181.method_10221(field_11864)));
        return nbt;
    }

    /** createNbtWithIdentifyingData / saveWithFullMetadata: with "id" and the position. */
    public final class_2487 method_38242(class_7225.class_7874 registries) {
        class_2487 nbt = method_38243(registries);
        nbt.method_10569("x", field_11867.method_10263());
        nbt.method_10569("y", field_11867.method_10264());
        nbt.method_10569("z", field_11867.method_10260());
        return nbt;
    }

    /** getWorld / setWorld */
    public class_1937 method_10997() { return field_11863; }
    public void method_31662(class_1937 world) { field_11863 = world; }

    /** getPos */
    public class_2338 method_11016() { return field_11867; }

    /** getCachedState / setCachedState */
    public class_2680 method_11010() { return field_11866; }
    public void method_31664(class_2680 state) { field_11866 = state; }

    /** getType */
    public class_2591<?> method_11017() { return field_11864; }

    /** markDirty / setChanged: the world saves the change and comparators re-read. */
    public void method_5431() {
        if (field_11863 != null) {
            field_11863.method_8524(field_11867);
            if (!field_11866.method_26215()) field_11863.method_8455(field_11867, field_11866.method_26204());
        }
    }

    /** isRemoved / markRemoved / cancelRemoval */
    public boolean method_11015() { return field_11865; }
    public void method_11012() { field_11865 = true; }
    public void method_10996() { field_11865 = false; }
}
