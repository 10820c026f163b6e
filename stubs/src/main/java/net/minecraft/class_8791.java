// Stand-in for Minecraft's SyncedClientOptions / ClientInformation (intermediary class_8791): the
// settings a client reports; none are kept here.
package net.minecraft;

public record class_8791() {
    /** createDefault */
    public static class_8791 method_53821() { return new class_8791(); }
}
