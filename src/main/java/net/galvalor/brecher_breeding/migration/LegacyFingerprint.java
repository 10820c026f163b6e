package net.galvalor.brecher_breeding.migration;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Identity of a legacy egg: a SHA-256 over its egg info, properties and name. The version and
 * timer stay out, so a copy that only counted down further is still the same egg.
 */
public final class LegacyFingerprint {
    private LegacyFingerprint() {}

    public static byte[] of(@Nullable String eggInfo, @Nullable String properties, @Nullable String name) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (String field : new String[] {eggInfo, properties, name}) {
                // Length-prefixed, with -1 for a missing field, so no two field splits collide.
                byte[] bytes = field == null ? new byte[0] : field.getBytes(StandardCharsets.UTF_8);
                digest.update(ByteBuffer.allocate(4).putInt(field == null ? -1 : bytes.length).array());
                digest.update(bytes);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] fingerprint) {
        return HexFormat.of().formatHex(fingerprint);
    }

    /** The converted egg's id: the same legacy contents always give the same id. */
    public static UUID eggId(byte[] fingerprint) {
        return UUID.nameUUIDFromBytes(fingerprint);
    }
}
