// Stand-in for Minecraft's ConnectedClientData / CommonListenerCookie (intermediary class_8792): what
// the server knows of a joining client.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_8792(GameProfile comp_1959, class_8791 comp_1961) { // profile, syncedOptions
    /** createDefault(profile, transferred) */
    public static class_8792 method_53824(GameProfile profile, boolean transferred) {
        return new class_8792(profile, class_8791.method_53821());
    }
}
