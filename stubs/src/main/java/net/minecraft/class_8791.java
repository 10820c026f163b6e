// Stand-in for Minecraft's SyncedClientOptions / ClientInformation (intermediary class_8791): the
// settings a client reports; only the language is kept here.
package net.minecraft;

public record class_8791(String language) {
    /** createDefault */
    public static class_8791 method_53821() { return new class_8791("en_us"); }
}
