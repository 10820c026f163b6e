// Stand-in for Minecraft's ItemGroup / CreativeModeTab (intermediary class_1761), written from how the mod
// calls it: the stand-in host shows no creative tabs, so a tab keeps nothing of what it is built from.
package net.minecraft;

import java.util.function.Supplier;

public class class_1761 {
    /** NeoForge's CreativeModeTab.builder() */
    public static class_7913 builder() {
        return new class_7913();
    }

    /** ItemGroup.Builder */
    public static class class_7913 {
        /** displayName */
        public class_7913 method_47321(class_2561 name) {
            return this;
        }

        /** icon */
        public class_7913 method_47320(Supplier<class_1799> icon) {
            return this;
        }

        /** entries */
        public class_7913 method_47317(class_7914 entries) {
            return this;
        }

        /** build */
        public class_1761 method_47324() {
            return new class_1761();
        }
    }

    /** ItemGroup.EntryCollector */
    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 context, class_7704 entries);
    }

    /** ItemGroup.DisplayContext: what the tab is shown for. */
    public record class_8128() {
    }

    /** ItemGroup.Entries */
    @FunctionalInterface
    public interface class_7704 {
        /** add(stack) */
        void method_45420(class_1799 stack);
    }
}
