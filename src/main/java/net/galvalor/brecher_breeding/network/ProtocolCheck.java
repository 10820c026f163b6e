package net.galvalor.brecher_breeding.network;

import net.galvalor.brecher_breeding.Constants;

/** The texts and channel of the check that both sides run the same network protocol. */
public final class ProtocolCheck {
    private ProtocolCheck() {}

    /** The capability channel's id path; a new protocol version is a new channel. */
    public static String capabilityPath(String version) {
        return "protocol_v" + version;
    }

    /** Shown to a client without the server's protocol when the server turns it away. */
    public static String clientOutdatedMessage() {
        return "This server runs " + Constants.MOD_NAME + " with network protocol "
                + Constants.NETWORK_PROTOCOL_VERSION + "; install the same version of the mod as the server.";
    }

    /** Shown when the client leaves a server with an older protocol. */
    public static String serverOutdatedMessage() {
        return "This server runs an older " + Constants.MOD_NAME + " than network protocol "
                + Constants.NETWORK_PROTOCOL_VERSION + "; ask its operator to update the mod.";
    }
}
