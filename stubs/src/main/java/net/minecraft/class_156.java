// Stand-in for Minecraft's Util (intermediary class_156), written from how the mod calls it.
package net.minecraft;

public final class class_156 {
    private static volatile long skipped;

    /** getMeasuringTimeMs: a monotonic millisecond clock. */
    public static long method_658() {
        return System.nanoTime() / 1_000_000L + skipped;
    }

    /** Stand-in: moves the clock on, as that much waiting would. */
    public static void skip(long millis) {
        skipped += millis;
    }

    /** createTranslationKey(type, id): type.namespace.path */
    public static String method_646(String type, class_2960 id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }
}
