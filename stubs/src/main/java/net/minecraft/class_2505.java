// Stand-in for Minecraft's NbtSizeTracker / NbtAccounter (intermediary class_2505): a byte budget for reading NBT.
package net.minecraft;

public final class class_2505 {
    private final long maxBytes;
    private long read;

    public class_2505(long maxBytes, int maxDepth) {
        this.maxBytes = maxBytes;
    }

    /** ofUnlimitedBytes */
    public static class_2505 method_53898() {
        return new class_2505(Long.MAX_VALUE, 512);
    }

    /** add: counts bytes read, failing past the budget. */
    public void method_10623(long bytes) {
        read += bytes;
        if (read > maxBytes) throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + read + " bytes");
    }
}
