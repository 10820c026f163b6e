// Stand-in for Minecraft's ItemGroup / CreativeModeTab (intermediary class_1761), written from how the mod
// calls it: a name, an icon and the entries its collector adds when the tab is shown.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;
    private final class_7914 entries;

    protected class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entries) {
        this.displayName = displayName;
        this.icon = icon;
        this.entries = entries;
    }

    /** NeoForge's CreativeModeTab.builder() */
    public static class_7913 builder() {
        return new class_7913();
    }

    /** getDisplayStacks: runs the entry collector now. */
    public List<class_1799> method_47313() {
        List<class_1799> stacks = new ArrayList<>();
        entries.accept(null, stacks::add);
        return stacks;
    }

    /** ItemGroup.Builder */
    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 entries = (context, output) -> {
        };

        public class_7913() {
        }

        /** displayName */
        public class_7913 method_47321(class_2561 name) {
            this.displayName = name;
            return this;
        }

        /** icon */
        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        /** entries */
        public class_7913 method_47317(class_7914 entries) {
            this.entries = entries;
            return this;
        }

        /** build */
        public class_1761 method_47324() {
            return new class_1761(displayName, icon, entries);
        }
    }

    /** ItemGroup.EntryCollector */
    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 context, class_7704 entries);
    }

    /** ItemGroup.DisplayContext: what the tab is shown for (the stand-in passes null). */
    public record class_8128(class_7699 comp_1251, boolean comp_1252, class_7225.class_7874 comp_1253) {
    }

    /** ItemGroup.Entries */
    @FunctionalInterface
    public interface class_7704 {
        /** add(stack) */
        void method_45420(class_1799 stack);
    }
}
